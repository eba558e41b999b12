package de.synorix.hundertpunkte;

import android.support.v4.app.Fragment;

/**
 * class to display the rules of this game
 */
public class RulesActivity extends SingleFragmentActivity {
    /**
     * Supplies the rules fragment to the single fragment host.
     */
    @Override
    protected Fragment createFragment() {
        return new RulesFragment();
    }
}
