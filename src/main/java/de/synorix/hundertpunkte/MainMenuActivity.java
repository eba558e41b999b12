/*
 * Hosts MainMenuFragment, marked retained so its instance survives activity recreation.
 */
package de.synorix.hundertpunkte;

import android.support.v4.app.Fragment;

public class MainMenuActivity extends SingleFragmentActivity {
	
	@Override
	protected Fragment createFragment() {
		MainMenuFragment mmf = new MainMenuFragment();
		mmf.setRetainInstance(true);
		return mmf;
	}
}
