package de.synorix.hundertpunkte;

import android.support.v4.app.Fragment;

/**
 * Activity that allows to use SendQuestionsFragment
 */
public class SendQuestionsActivity extends SingleFragmentActivity {
    /**
     * Supplies the question-sending fragment to the single fragment host.
     */
    @Override
    protected Fragment createFragment() {
        return new SendQuestionsFragment();
    }	
}
