/*
 * Shows a finished quiz round as swipeable pages: page 0 is the summary, and each later page shows
 * the details of one played question-answer pair. The round arrives serialized in the launching
 * intent. A flag, read from the intent or from saved state after recreation, tells the first
 * summary page that it was opened straight from an active round; that flag is used only once.
 * Pressing back on a detail page scrolls to the summary instead of leaving.
 */
package de.synorix.hundertpunkte;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import de.synorix.hundertpunkte.model.QuizRunde;

public class SummarizePagerActivity extends ActionBarActivity {
	private static String TAG = "Quiz4SummarizePagerActivity";
	public static String EXTRA_COME_FROM_HISTORY = "extra_come_from_history";
	   
	private ViewPager mViewPager;
	private QuizRunde mQuizRunde;
	private boolean comingFromQuizrundeActive = false; 	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mViewPager = new ViewPager(this);
		// The pager needs a fixed id so the FragmentStatePagerAdapter can restore its fragments
		// after the activity is recreated.
		mViewPager.setId(R.id.viewPager);
		setContentView(mViewPager);
		
		mQuizRunde = (QuizRunde) getIntent().getSerializableExtra("de.synorix.hundertpunkte.quizrunde");
		
		comingFromQuizrundeActive = getIntent().getBooleanExtra(QuizRundeActivity.KEY_FROM_QUIZRUNDE_ACTIVE, false);
		
		// Saved state overrides the intent extra, so a flag already used by page 0 stays false
		// after a rotation.
		if (savedInstanceState != null)
			comingFromQuizrundeActive = savedInstanceState.getBoolean(QuizRundeActivity.KEY_FROM_QUIZRUNDE_ACTIVE);
		
		FragmentManager fm = getSupportFragmentManager();
		mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {

			@Override
			public int getCount() {
				// There is one page per played pair plus the leading summary page; e.g. 10 played
				// pairs give 11 pages, and positions 1 to 10 map to list indexes 0 to 9.
				return mQuizRunde.getGespielteFrageAntwortList().size()+1;
			}

			@Override
			public Fragment getItem(int pos) {

				Fragment fragment;
				if (pos==0) {
					if (comingFromQuizrundeActive) {
						// Cleared on first use, so a page 0 that is rebuilt later comes from the
						// plain factory.
						comingFromQuizrundeActive = false;
						fragment = SummarizeFragment.newInstanceFromQuizRundeActive(mQuizRunde);
					} else {
						fragment = SummarizeFragment.newInstance(mQuizRunde);
					}
				} else {
					fragment = SummarizeDetailFragment.newInstance(mQuizRunde, pos-1);
				}
				return fragment;

			}
			
		});
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	        // Always call the superclass so it can save the view hierarchy state
	        super.onSaveInstanceState(outState);
	        Log.d(TAG, "onSaveInstanceState called");
	        
	        // Save the user's current game state
	        outState.putBoolean(QuizRundeActivity.KEY_FROM_QUIZRUNDE_ACTIVE,comingFromQuizrundeActive );
	}
	
    public void goUp() {
    	Log.d(TAG, "goUp");
    	onBackPressed();
	}
	
	private void goToSummarizeFragment() {
		mViewPager.setCurrentItem(0,true);
	}	

	public void goToSummarizeDetailFragment(int position) {
		// Detail pages are shifted by one because page 0 holds the summary.
		mViewPager.setCurrentItem(position+1, true);
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves the activity only from the summary page.
		if (mViewPager.getCurrentItem()==0){
			super.onBackPressed();
		} else {
			goToSummarizeFragment();
		}
	}
	
	
}
