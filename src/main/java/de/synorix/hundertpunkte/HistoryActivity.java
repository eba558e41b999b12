package de.synorix.hundertpunkte;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class HistoryActivity extends SingleFragmentActivity {

	@Override
	protected Fragment createFragment() {

        // Requires extras; with no extras bundle is null and getLong throws NullPointerException.
        Bundle bundle = getIntent().getExtras();
        Long day = Long.valueOf(bundle.getLong("day"));

		HistoryFragment hf = new HistoryFragment();
        // Passes the whole extras bundle on so the fragment can read "day" from its arguments.
        hf.setArguments(bundle);

        return hf;
	}
}
