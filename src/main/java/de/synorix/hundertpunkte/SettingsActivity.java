/*
 * Hosts SettingsFragment as the only fragment of a SingleFragmentActivity.
 */
package de.synorix.hundertpunkte;

import android.support.v4.app.Fragment;

/**
 * Activity that shows SettingsFragment
 */
public class SettingsActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new SettingsFragment();
    }	
}
