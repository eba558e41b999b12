/*
 * Wraps the app's default SharedPreferences with typed put and get helpers, each put committing
 * synchronously, and keeps a few settings cached in static fields. Sound and download settings are
 * cached after their first read and updated by their setters. The two tutorial flags and the
 * offset flag are re-read from storage until they are true and then stay true in memory. Methods
 * without a Context use the application context from TApplication, and the device id is generated
 * once, stored, then reused.
 */
package de.quavarel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.synorix.hundertpunkte.TApplication;

import java.util.UUID;

public class Prefs {

	/**
	 * Each ...varinitialized flag marks that the matching cached value has been loaded or set, so
	 * later reads skip storage.
	 */
	private static boolean soundvarinitialized = false;
	private static boolean downloadEnabledvarinitialized = false;
	private static boolean soundEnabled;
	private static boolean downloadEnabled;
	/**
	 * These cached flags only ever move from false to true. Their setters write storage but leave
	 * the cache alone, so the getters pick up the stored true on their next call.
	 */
	private static boolean tutorialMovePointsShown = false;
	private static boolean tutorialBackgroundInfoButtonsShown = false;
	private static boolean offsetDownloaded = false;
	
	private static String uniqueID = null;
	
	private static class Keys {
		private static final String quiz4PrefsSound = "quiz4prefssound";
		private static final String quiz4PrefsDownlaod = "quiz4prefsdownload";
		private static final String quiz4PrefsTutorialMovePoints = "quiz4prefstutorialmovepoints";
		private static final String quiz4PrefsTutorialBackgroundInfoButtons = "quiz4prefstutorialbackgroundinfobuttons";
		private static final String quiz4PrefsIndexCurrentDownload = "quiz4prefsindexcurrentdownload";
		private static final String quiz4PrefsOffsetDownloaded = "quiz4prefsoffsetdownloaded";
		private static final String quiz4PrefsUUID = "quiz4prefsuuid";
	}
	
	public static void setSoundEnabled(Context c, boolean _enable) {
		Prefs.put(c, Keys.quiz4PrefsSound, _enable);
		soundvarinitialized = true;
		soundEnabled = _enable;
	}

	public static boolean isSoundEnabled(Context c) {
		if (soundvarinitialized)
			return soundEnabled;
		
		soundvarinitialized = true;
		// Sound defaults to on when nothing is stored. The chained assignment both caches and
		// returns the value.
		return soundEnabled = Prefs.getBoolean(c, Keys.quiz4PrefsSound, true);
	}
	
	public static void setDownloadEnabled(Context c, boolean _enable) {
		Prefs.put(c, Keys.quiz4PrefsDownlaod, _enable);	
		downloadEnabled = _enable;
		downloadEnabledvarinitialized = true;
	}

	public static boolean isDownloadEnabled(Context c) {
		if (downloadEnabledvarinitialized)
			return downloadEnabled;
		
		downloadEnabledvarinitialized = true;
		// Download also defaults to on when no value is stored.
		return downloadEnabled = Prefs.getBoolean(c, Keys.quiz4PrefsDownlaod, true);
	}
	
	public static boolean wasTutorialMovePointsShown(Context c){
		if (!tutorialMovePointsShown)
			tutorialMovePointsShown = Prefs.getBoolean(c, Keys.quiz4PrefsTutorialMovePoints, false);
		
		return tutorialMovePointsShown;
	}
	
	public static void setTutorialMovePointsShown(Context c){
		Prefs.put(c, Keys.quiz4PrefsTutorialMovePoints, true);
	}
	
	public static boolean wasTutorialBackgroundInfoButtonsShown(Context c){
		if (!tutorialBackgroundInfoButtonsShown)
			tutorialBackgroundInfoButtonsShown = Prefs.getBoolean(c, Keys.quiz4PrefsTutorialBackgroundInfoButtons, false);
		
		return tutorialBackgroundInfoButtonsShown;
	}
	
	public static void setTutorialBackgroundInfoButtonsShown(Context c){
		Prefs.put(c, Keys.quiz4PrefsTutorialBackgroundInfoButtons, true);
	}
	
	public static boolean wasOffsetDownloaded(){
		if (!offsetDownloaded)
			offsetDownloaded = Prefs.getBoolean(TApplication.getAppContext(), Keys.quiz4PrefsOffsetDownloaded, false);
		
		return offsetDownloaded;
	}
	
	public static void setOffsetDownloaded(){
		Prefs.put(TApplication.getAppContext(), Keys.quiz4PrefsOffsetDownloaded, true);
	}
	
	/**
	 * Returns 1 until an index has been stored.
	 */
	public static int getIdxCurrentDownload(){
		return Prefs.getInt(TApplication.getAppContext(), Keys.quiz4PrefsIndexCurrentDownload, 1);
	}
	
	public static void setIdxCurrentDownload(int idx){
		Prefs.put(TApplication.getAppContext(), Keys.quiz4PrefsIndexCurrentDownload, idx);
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot each create and store a different id. The
	 * first caller loads the stored id, or creates and saves a random one, and later calls return
	 * the cached string.
	 */
	public static synchronized String getUUID(){
		
		if (uniqueID == null){
			uniqueID = Prefs.getString(TApplication.getAppContext(), Keys.quiz4PrefsUUID, null);
			if (uniqueID == null){
				uniqueID = UUID.randomUUID().toString();
				Prefs.put(TApplication.getAppContext(), Keys.quiz4PrefsUUID, uniqueID);
			}
		}
		return uniqueID;
	}
	
	public static void put(Context c,String key, int value) {
		SharedPreferences.Editor edit = getEditor(c);
		edit.putInt(key, value);
		// commit writes synchronously and blocks the calling thread until the write finishes. Its
		// boolean result is ignored here and in the other put methods.
		edit.commit();
	}

	public static void put(Context c,String key, boolean val) {
		SharedPreferences.Editor edit = getEditor(c);
		edit.putBoolean(key, val);
		edit.commit();
	}

	public static void put(Context c,String key, String val) {
		SharedPreferences.Editor edit = getEditor(c);
		edit.putString(key, val);
		edit.commit();
	}

	public static void put(Context c,String key, float val) {
		SharedPreferences.Editor edit = getEditor(c);
		edit.putFloat(key, val);
		edit.commit();
	}

	/**
	 * Unlike the other put overloads, the long variants take no Context and use the application
	 * context.
	 */
	public static void put(String key, long val) {
		SharedPreferences.Editor edit = getEditor(TApplication.getAppContext());
		edit.putLong(key, val);
		edit.commit();
	}

	public static long getLong(String key, long _default) {
		return getSharedPreferences(TApplication.getAppContext()).getLong(key, _default);
	}

	public static float getFloat(Context c, String key, float _default) {
		return getSharedPreferences(c).getFloat(key, _default);
	}

	public static String getString(Context c, String key, String _default) {
		return getSharedPreferences(c).getString(key, _default);
	}

	public static int getInt(Context c, String key, int _default) {
		return getSharedPreferences(c).getInt(key, _default);
	}

	public static boolean getBoolean(Context c, String key, boolean _default) {
		return getSharedPreferences(c).getBoolean(key, _default);
	}

	public static void deleteWithKey(Context c, String _key) {

		SharedPreferences localSharedPreferences = getSharedPreferences(c);
		// An editor is opened only when the key exists, so deleting a missing key writes nothing.
		// Cached static values in this class are not reset by a delete.
		if (localSharedPreferences.contains(_key)) {
			SharedPreferences.Editor editor = localSharedPreferences.edit();
			editor.remove(_key);
			editor.commit();
		}
	}

	private static SharedPreferences.Editor getEditor(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c).edit();
	}

	private static SharedPreferences getSharedPreferences(Context c) {
		return PreferenceManager.getDefaultSharedPreferences(c);
	}
}
