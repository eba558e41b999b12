/*
 * Holds app-wide values as public static fields: the server base URL, quiz round and point
 * thresholds, timeout and download wait lengths, and a broadcast action name. Fields without final
 * can be reassigned at run time.
 */
package de.quavarel.util;

/**
 * Constants used in the app.
 * 
 */
public class Constants {

	public static final int FETCHED_QUIZROUNDS_FOR_DBTC = 2000;
	public static final int TIMEOUT_INITIAL_TIME = 6000;
	public static final int TIMEOUT_INTERVAL = 3000;
	
	
	/**
	 * DownloadURLBuilder copies this into its own base URL when that class is initialised, so
	 * later changes here do not reach the URLs it builds.
	 */
	public static String DEF_URL = "http://trivia-host.example";
	public static int QUIZROUNDS = 5;
	public static int MINPOINTS = 100;

	public static int POINTS_LEVEL1 = 20;
	public static int POINTS_LEVEL2 = 30;
	
	public static int POINTS_LEVEL3 = 60;
	/**
	 * points needed for this level
	 */
	public static int POINTS_LEVEL4 = 100;
	public static int POINTS_LEVEL5 = 200;
	public static int POINTS_LEVEL6 = 200;
	public static int POINTS_LEVEL7 = 300;
	
	public static int MINPOINTS_DAY = 500;
	public static int STARTPOINTS = 900;
	

	
	public static int WAIT_DAYS_AFTER_SUCCESSFULL_DOWNLOAD = 0;
	public static int WAIT_SECONDS_AFTER_UNSUCCESSFULL_DOWNLOAD_ATTEMPT = 3600; //= 1h
	public static int WAIT_SECONDS_AFTER_FILE_NOT_FOUND_ON_SERVER_ATTEMPT = 86400; //=1d
	
	public static String FINISHED_DOWNLOAD_BROADCAST_ACTION = "de.synorix.hundertpunkte.finishedDownload";
	
}
