package de.synorix.hundertpunkte;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;

/**
 * Activity that hosts the one fragment of createFragment() in fragmentContainer.
 */
public abstract class SingleFragmentActivity extends ActionBarActivity {

	/**
	 * Called only when the container is empty, so it must return a new instance each time.
	 */
	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout has to contain fragmentContainer.
		setContentView(R.layout.activity_fragment);

		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
		// After recreation the FragmentManager has restored the fragment already.
		if (fragment == null) {
			fragment = createFragment();
			// The commit runs asynchronously, not before onCreate returns.
			fm.beginTransaction()
			.add(R.id.fragmentContainer, fragment)
			.commit();
		}
	}
}
