package de.synorix.hundertpunkte.model;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import de.quavarel.util.Constants;
import de.quavarel.util.DateDataFormat;
import de.quavarel.util.DownloadURLBuilder;
import de.quavarel.util.Prefs;

/*
 * this is the IntentService(=Service running in separated thread) for downloading a quizfile into the database
 * it stores the current index of the quizfile to download into the Prefs
 * in the case of failure it stores last download attempt in Prefs
 * this service will only download the quizfile on index position for the user
 */

public class QuizFragenAktuellDownloaderService extends IntentService {
	
	private static final String TAG="Quiz4AktuellDownloaderS";

	public QuizFragenAktuellDownloaderService() {
		super("QuizFragenAktuellDownloaderService");
		Log.e(TAG,"QuizFragenAktuellDownloaderService instantiated");
	}

	/**
	 * Runs on the IntentService worker thread. Every feedback path ends in downloadFinished, so
	 * the downloader's timer is released on every outcome.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(TAG, "start download async within QuizFragenAktuellDownloaderService");
		// The index in Prefs chooses the quizfile, and it only moves forward after a successful
		// download.
		String strUrl = DownloadURLBuilder.getAblaufURL(getIndexCurrentQuizfile(), Prefs.getUUID());
    	new QuizFragenDownloader().downloadQuizfile(strUrl,
    			new QuizFragenDownloadFeedback() {
					
					@Override
					public void noDownloadNeeded(){
						downloadFinished();
					}

					@Override
					public void downloadFinishedWithSuccess(int numOfQuestions) {
						Log.i(TAG, "successfull downloaded current Quizfile new index:" + getIndexCurrentQuizfile());
						// Increments the index, so the next download fetches the following
						// quizfile.
						storeSuccessfulDownloadInPrefs();
						downloadFinished();
					}

					@Override
					public void fileNotFoundOnServer() {
						// Records the time of the 404 so that downloadAsync waits
						// WAIT_SECONDS_AFTER_FILE_NOT_FOUND_ON_SERVER_ATTEMPT before trying again.
						storeFileNotFoundOnServerInPrefs();
						downloadFinished();
					}
					
					@Override
					public void downloadFinishedWithError(String e) {
						// An empty file and other HTTP errors end up here as well, and they share
						// the general back-off.
						storeUnSuccessfullDownloadInPrefs();
						downloadFinished();
					}

				});
	}
	
	/**
	 * The broadcast carries no result. The receiver only stops the timer.
	 */
	private void downloadFinished() {
		Intent intent = new Intent();
	    intent.setAction(Constants.FINISHED_DOWNLOAD_BROADCAST_ACTION);
	    sendBroadcast(intent);
	}

	private int getIndexCurrentQuizfile() {
		return Prefs.getIdxCurrentDownload();
	}
	
	private void storeSuccessfulDownloadInPrefs() {
		incIndexCurrentQuizfile();
	}
	private void storeUnSuccessfullDownloadInPrefs() {
		setUnsuccessfullDownloadDate();
	}
	
	private void storeFileNotFoundOnServerInPrefs(){
		long now = DateDataFormat.getNowFormattedLong();
		Prefs.put(QuizFragenAktuellDownloader.KEY_LAST_FILE_NOT_FOUND_ON_SERVER_ATTEMPT,  now);
	}
	/**
	 * Read-modify-write on Prefs. This is only correct because IntentService handles one intent at
	 * a time.
	 */
	private void incIndexCurrentQuizfile() {
		int idx = getIndexCurrentQuizfile();
		Prefs.setIdxCurrentDownload(++idx);	
	}

	private void setUnsuccessfullDownloadDate() {
		long now = DateDataFormat.getNowFormattedLong();
		Prefs.put(QuizFragenAktuellDownloader.KEY_LAST_UNSUCCESSFULL_DOWNLOAD_ATTEMPT, now);
	}

}
