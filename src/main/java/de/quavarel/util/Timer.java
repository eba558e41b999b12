/*
 * Tracks whether a given number of seconds has passed since start, using wall-clock times held as
 * DateDataFormat longs.
 */
package de.quavarel.util;

import android.util.Log;

import java.util.Calendar;

public class Timer {
	
	private static final String TAG = "QuizTimer";
	
	long startTiming;
	
	int timeoutInSecs;
	
	boolean isRunning;
	
	public Timer(int seconds){
		timeoutInSecs = seconds;
		isRunning = false;
	}
	
	public void start(){
		isRunning = true;
		startTiming = DateDataFormat.getNowFormattedLong();
	}
	
	/**
	 * Parses the start back into a Calendar, adds the timeout as seconds so that minutes and hours
	 * carry correctly, then compares the formatted results. For example, a start at 12:59:58 plus
	 * 5 seconds becomes 13:00:03, not an invalid 12:59:63.
	 */
	public boolean hasTimeoutOccured(){
		boolean ret = false;
		long now = DateDataFormat.getNowFormattedLong();
		Log.i(TAG, "fct. hasTimeoutOccured: startTiming:" + startTiming
					+ " timeoutInSecs:" + timeoutInSecs
					+ " now:" + now);
		// startTiming is a formatted date, so the seconds are added as calendar time
		Calendar timeoutAt = DateDataFormat.getCalendarFromFormattedLong(startTiming);
		timeoutAt.add(Calendar.SECOND, timeoutInSecs);
		if (DateDataFormat.formatDateAsLong(timeoutAt) <= now)
			ret = true;
		
		return ret;
		
	}
	
	public void stop(){
		isRunning = false;
	}

	public boolean isRunning(){
		return isRunning;
	}
}
