package de.synorix.hundertpunkte;

import android.app.Application;
import android.content.Context;

/**
 * Application of the app; keeps the application context for classes that have none at hand,
 * e.g. Prefs and the download services.
 */
public class TApplication extends Application {

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context outlives any activity; it stays null until this runs.
		sContext = getApplicationContext();
	}

	public static Context getAppContext() {
		// Returns null if called before onCreate.
		return sContext;
	}
}
