/*
 * Hosts a HistoryFragment, passing this activity's intent extras through as its arguments,
 * including the "day" key.
 */
package de.synorix.hundertpunkte;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class HistoryActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {

        Bundle bundle = getIntent().getExtras();

		HistoryFragment hf = new HistoryFragment();
        hf.setArguments(bundle);

        return hf;
	}
}
