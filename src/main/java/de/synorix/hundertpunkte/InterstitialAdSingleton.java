package de.synorix.hundertpunkte;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Keeps one interstitial per activity; a different activity gets a new instance and a new ad load.
 */
public class InterstitialAdSingleton {

	private static final String TAG = "Quiz4InterstitialAdS";

	private static Activity mActivity;
	
	//true => a new ad needs to be loaded
	private boolean needsToLoadNewAdd = true;
	
	private static InterstitialAdSingleton mInstance = null;
	private InterstitialAd mInterstitialAd;

	private InterstitialAdSingleton(Activity activity) {
		// Create an ad.
		mInterstitialAd = new InterstitialAd(activity);
	    mInterstitialAd.setAdUnitId(activity.getString(R.string.ad_unit_id));
	}
	
	/**
	 * singleton implementation
	 *
	 * @param pa
	 * @return instance bound to the given activity
	 */
	public static InterstitialAdSingleton getInstance(Activity pa) {
		// Compares activity identity, so a recreated activity, for example after rotation, also
		// discards the old ad.
		if (mInstance == null || pa != mActivity) {
			mActivity = pa;
			mInstance = new InterstitialAdSingleton(mActivity);
			mInstance.loadAd();
			
			Log.i(TAG, "created new instance");
		} else {
			Log.i(TAG, "reused instance");
		}
		
		return mInstance;
	 }
	
	
	private void loadAd() {
		// Guards against starting a second load while an ad is loaded or still loading.
		if (needsToLoadNewAdd) {
			// Create ad request.
 
	        // Begin loading your interstitial.
			AdRequest adRequest = new AdRequest.Builder().build();
			
	        mInterstitialAd.loadAd(adRequest);
	        
	        needsToLoadNewAdd = false;
		}
	}

    public void displayAd() {
        // Does nothing while the ad has not finished loading; the call is not queued.
        if (mInterstitialAd != null
                && mInterstitialAd.isLoaded()) {

            // Reloads only after the shown ad is closed, so the next display has a fresh ad.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    /**
                     * ad closed => need to load next ad
                     */
                    needsToLoadNewAdd = true;
                    loadAd();
                }
            });

            mInterstitialAd.show();
        }
    }

}
