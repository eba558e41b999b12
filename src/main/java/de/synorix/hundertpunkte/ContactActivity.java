/*
 * Single-fragment host whose createFragment returns a new ContactFragment.
 */
package de.synorix.hundertpunkte;

import android.support.v4.app.Fragment;

public class ContactActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {
		ContactFragment cf = new ContactFragment();
		
		return cf;
	}
}
