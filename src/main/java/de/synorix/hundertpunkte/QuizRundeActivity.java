package de.synorix.hundertpunkte;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import de.synorix.hundertpunkte.model.QuizRundeActive;
import de.synorix.hundertpunkte.model.QuizRundeDataSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity which swaps QuizFragments when user presses next button
 * 
 */
public class QuizRundeActivity extends FragmentActivity {
	/**
	 * Extra telling SummarizePagerActivity that it was opened from a finished running round.
	 */
	public static final String KEY_FROM_QUIZRUNDE_ACTIVE = "de.synorix.hundertpunkte.fromquizrundeactive";
	/**
	 * Same key MainMenuFragment uses for the round extra; also used for the saved state.
	 */
	private static final String KEY_QUIZRUNDE = "de.synorix.hundertpunkte.quizrunde";
	private static final String TAG = "Quiz4QuizRundeActivity";
	private QuizRundeActive mQuizRunde;
	// list to hold all attached fragments of this activity
	// these fragments are removed before the next fragment is added
	private List<WeakReference<Fragment>> mFragments = new ArrayList<WeakReference<Fragment>>();
	
	protected Fragment createFragmentFrageAntwort() {
		QuizRundeFragment qf = QuizRundeFragment.newInstance(mQuizRunde);
		return qf;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		Log.i(TAG, "QuizRundeActivity onCreate");
		// After recreation the round comes from the saved state, which holds the answers given so
		// far; the intent extra would only hold the round as started.
		if (savedInstanceState != null) {
			mQuizRunde = (QuizRundeActive) savedInstanceState.getSerializable(KEY_QUIZRUNDE);
		} else {
			mQuizRunde = (QuizRundeActive) getIntent().getExtras().getSerializable(KEY_QUIZRUNDE);
		}
	    
		// initialize fragment
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
		// After recreation the FragmentManager has restored the fragment already, so a second one
		// is added only when none exists.
		if (fragment == null) {
			fragment = createFragmentFrageAntwort();
			fm.beginTransaction()
			.add(R.id.fragmentContainer, fragment, "erstesFragment")
			.commit();
		}
	}
	
	private void switchTo(Fragment fragment, String string) {
		if (!fragment.isVisible()) { //only REALLY add a fragment
			// get new Fragment
			Fragment nextFragment = fragment;
			// Removes every earlier fragment before the new one is added, so only one question is
			// shown in the container.
			recycleFragments(); // remove the old fragments before adding the new one
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.animator.frag_slide_in, R.animator.frag_slide_out);
			
			ft.add(R.id.fragmentContainer, nextFragment);
			ft.commit();
		}

	}


	/**
	 * Back is blocked while a round runs; only the toast is shown.
	 */
	@Override
	public void onBackPressed() {
		// user is not allowed to go back while Quizround is running
		// a toast is shown that informs the user
		Toast.makeText(this, "Deaktiviert w\u00e4hrend der Quizrunde", Toast.LENGTH_SHORT).show();
	}
	

	
	/**
	 * handles continue or end of this quizround
	 * must be called from underlying Fragment
	 */
	public void nextQuestionAnswer() {
		if (mQuizRunde.isQuizrundeFinishedWith0Points() || mQuizRunde.isQuizrundeSuccessfullFinished()) {
			// write Quizrunde into db
			QuizRundeDataSource ds = new QuizRundeDataSource(this); 
			ds.open();
			// Round is stored before the summary is opened, so the menu sees the new day points on
			// return.
			ds.insertQuizrunde(mQuizRunde);
			ds.close();
			
			// show the summary of this quizround
				Intent i = new Intent(this, SummarizePagerActivity.class);
				i.putExtra(KEY_QUIZRUNDE, mQuizRunde);
				i.putExtra(KEY_FROM_QUIZRUNDE_ACTIVE, true);
				// finish comes first so the round activity is not left on the back stack under the
				// summary.
				finish();
				startActivity(i);
		} else {
			// continue with next question
			switchTo(createFragmentFrageAntwort(), "nextFragment");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(KEY_QUIZRUNDE, mQuizRunde);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		mFragments.add(new WeakReference<Fragment>(fragment));
	}
	

	private void recycleFragments() {
		// remove all open fragments
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (WeakReference<Fragment> ref : mFragments) {
			Fragment fragment = ref.get();
			if (fragment != null) {
				Log.i(TAG, "fragment removed");
				ft.remove(fragment);		
			}
		}
		ft.commit();
	}

}
