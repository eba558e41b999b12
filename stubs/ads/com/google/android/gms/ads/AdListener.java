/*
 * Stand-in for the ad service's AdListener (Google Play services ads is not served here):
 * only the callback that the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
