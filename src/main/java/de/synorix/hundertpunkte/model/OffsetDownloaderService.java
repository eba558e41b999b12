/*
 * Runs the offset download on the IntentService worker thread, then broadcasts the finished action
 * whether or not the download succeeded; receivers learn the outcome from preferences.
 */
package de.synorix.hundertpunkte.model;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import de.quavarel.util.Constants;

public class OffsetDownloaderService extends IntentService {
	final private static String TAG="OffsetDownloaderService";
	
	public OffsetDownloaderService() {
		super("OffsetDownloaderService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG,"start offset download async within Service");
		OffsetDownloader offsetDownloader = new OffsetDownloader();
		offsetDownloader.downloadOffset();
		Intent bcintent = new Intent();
		bcintent.setAction(Constants.FINISHED_DOWNLOAD_BROADCAST_ACTION);
		sendBroadcast(bcintent);
	}

}
