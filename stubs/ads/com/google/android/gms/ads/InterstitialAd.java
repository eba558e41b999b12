/*
 * Stand-in for the ad service's InterstitialAd (Google Play services ads is not served here).
 * No network: loadAd loads at once, and show() of a loaded ad counts as shown and closed by the
 * user. Loads and shows are logged under the tag "InterstitialAd".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private static final String TAG = "InterstitialAd";

	private String mAdUnitId;
	private boolean mLoaded = false;
	private AdListener mAdListener;

	public InterstitialAd(Context c) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	/**
	 * Unlike the real ad, this loads even with no ad unit ID set.
	 */
	public void loadAd(AdRequest request) {
		mLoaded = true;
		Log.i(TAG, "loaded " + mAdUnitId);
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	public void show() {
		if (mLoaded) {
			mLoaded = false;
			Log.i(TAG, "shown " + mAdUnitId);
			if (mAdListener != null) {
				mAdListener.onAdClosed();
			}
		}
	}
}
