package de.synorix.hundertpunkte.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.quavarel.util.Constants;
import de.quavarel.util.DateDataFormat;
import de.quavarel.util.Prefs;
import de.quavarel.util.Timer;

import java.util.Calendar;

/**
 * Process-wide singleton that keeps a download from being started twice: a running timer means a
 * download service was started and its finished broadcast has not yet arrived.
 */
public class QuizFragenAktuellDownloader {

	private static final String TAG = "Quiz4AktuellDownloader";
	private static QuizFragenAktuellDownloader sQuizFragenAktuellDownloader;
	
	public static String KEY_LAST_UNSUCCESSFULL_DOWNLOAD_ATTEMPT="keylastunsuccessfulldownloadattempt";
	public static String KEY_LAST_FILE_NOT_FOUND_ON_SERVER_ATTEMPT="keyfilenotfoundonserverattempt";

	protected static int TIMEOUT_IN_SECS=60*5;
		
	// running while a download is in progress, stopped by the FinishedDownloadBroadcastReceiver
	private Timer timer = new Timer(TIMEOUT_IN_SECS);
	
	private QuizFragenAktuellDownloader(){
		Log.e(TAG,"mQuizFragenDownloader new instantiated");
	}
	
	/**
	 * Lazy creation without locking; callers are expected to stay on one thread.
	 */
	public static QuizFragenAktuellDownloader get(){
		if (sQuizFragenAktuellDownloader==null)
			sQuizFragenAktuellDownloader=new QuizFragenAktuellDownloader();
		return sQuizFragenAktuellDownloader;		
	}
	
	public void stopTimer() {
		timer.stop();
	}
	
	public void setTimeout(int timeoutInSecs){
		timer = new Timer(timeoutInSecs);
	}
	
	/**
	 * Starts at most one download service at a time. While the timer runs and has not timed out,
	 * qdf only hears noDownloadNeeded. After a timeout a new download is started even though the
	 * old one may still be running.
	 */
	public void downloadAsync(QuizFragenDownloadFeedback qdf,
			Activity activity) {
		if (timer.isRunning()) {
			Log.i(TAG, "timer: is currently downloading");
			if (timer.hasTimeoutOccured() == false) {
				Log.i(TAG, "timer: is currently downloading and no timeout occured");
				// download is still in progress
				if (qdf!=null)
					qdf.noDownloadNeeded();
				return;
			} else {
				Log.i(TAG, "timer: timeout occured on downloading Quizfile");
			}
		} else {
			// no download currently => start downloading current Quizfile
			Log.i(TAG, "timer: is not downloading currently");
		}
		// Back-off check: nothing is started while the last failure or the last 404 is still
		// within its wait window.
		if (false == shallDownloadCurrentQuizfile()) {
			if (qdf!=null)
				qdf.noDownloadNeeded();
			Log.i(TAG, "shall not Download Current Quizfile");
		} else {
			// Started before startService so that a second call that arrives immediately already
			// sees the download as running.
			timer.start();
			Intent intent;
			// When an offset download is due it runs instead of the quizfile download. The
			// quizfile is fetched on a later call.
			if (new OffsetDownloader().shallDownloadOffset())
				intent = new Intent(activity,OffsetDownloaderService.class);
			else {
				Log.i(TAG, "start download async");
				intent = new Intent(activity,QuizFragenAktuellDownloaderService.class);
			}
			activity.startService(intent);
		}
	}

	/**
	 * Returns false while either back-off window is still open. A missing pref defaults to 0, so
	 * only the current time is compared.
	 */
	private boolean shallDownloadCurrentQuizfile() {
		boolean result=true;
		long lastAttempt = Prefs.getLong(KEY_LAST_UNSUCCESSFULL_DOWNLOAD_ATTEMPT, 0);
		long now = DateDataFormat.getNowFormattedLong();
		// Attempts are formatted timestamps, so the wait is added as calendar time (see addSeconds).
		if (now < addSeconds(lastAttempt, Constants.WAIT_SECONDS_AFTER_UNSUCCESSFULL_DOWNLOAD_ATTEMPT)) {
			//not enough time has passed since last unsuccesfull download attempt
			result=false;
			Log.d(TAG, "shallDownloadCurrentQuizfile returns false because of fresh last unsuccessfull download attempt");
		} else {
			lastAttempt = Prefs.getLong(KEY_LAST_FILE_NOT_FOUND_ON_SERVER_ATTEMPT, 0);
			if (now < addSeconds(lastAttempt, Constants.WAIT_SECONDS_AFTER_FILE_NOT_FOUND_ON_SERVER_ATTEMPT)) {
				//not enough time has passed since last file not found on server
				result=false;
				Log.d(TAG, "shallDownloadCurrentQuizfile returns false because of fresh file not found on server attempt");
			}
		}
		return result;
	}

	/**
	 * Adds seconds to a formatted timestamp as calendar time, as Timer.hasTimeoutOccured does;
	 * 0 (no attempt stored) stays 0.
	 */
	private static long addSeconds(long formattedDate, int seconds) {
		if (formattedDate == 0)
			return 0;
		Calendar cal = DateDataFormat.getCalendarFromFormattedLong(formattedDate);
		cal.add(Calendar.SECOND, seconds);
		return DateDataFormat.formatDateAsLong(cal);
	}
	
	/*
	 * this broadcast receiver we will receive if the aktuellDownloader finished
	 */
	public static class FinishedDownloadBroadcastReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the timer of the singleton, so that downloadAsync may start the next download.
			QuizFragenAktuellDownloader qad = QuizFragenAktuellDownloader.get();
			qad.stopTimer();
		}
		
	}
	
}
