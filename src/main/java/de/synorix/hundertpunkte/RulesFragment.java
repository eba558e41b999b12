/*
 * Fills the rules screen: it shows the rule text and six score categories, each with a sample tile
 * coloured by DbtcView.setBackgroundShape and a label giving the day's point threshold. Thresholds
 * are derived as Constants.QUIZROUNDS times each POINTS_LEVEL constant, so changing those
 * constants updates both swatches and labels. The action bar's home arrow is routed to the
 * activity's back handling.
 */
package de.synorix.hundertpunkte;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.quavarel.util.Constants;
import de.synorix.gui.DbtcView;

/**
 * class to display the rules of this game
 */
public class RulesFragment extends Fragment {
	private static final String TAG = "Quiz4RulesFragment";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title is set here because the fragment is already attached to RulesActivity when
		// onCreate runs.
		getActivity().setTitle(R.string.rules_title);
		setHasOptionsMenu(true); // notify FragmentManager that Fragment wants to receive onCreateOptionsMenu methodcall
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup parent,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_rules, parent, false);

		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		
		actionBar.setDisplayShowHomeEnabled(true);

		TextView textView = (TextView) v.findViewById(R.id.textViewRules);
		textView.setText(R.string.rule);
		
		TextView textViewCat1 = (TextView) v.findViewById(R.id.textViewCategory1);
		// The sample score is one below this category's upper bound QUIZROUNDS*POINTS_LEVEL1, so
		// the tile gets the colour of a day that reached this level but not the next.
		DbtcView.setBackgroundShape(getActivity(), textViewCat1, Constants.QUIZROUNDS * Constants.POINTS_LEVEL1 - 1);
		TextView textViewErl1 = (TextView) v.findViewById(R.id.textViewCategoryErl1);
		// The first category has a fixed label because its lower bound is zero points.
		textViewErl1.setText("mehr als 0 Tagespunkte erspielt");
		
		TextView textViewCat2 = (TextView) v.findViewById(R.id.textViewCategory2);
		DbtcView.setBackgroundShape(getActivity(), textViewCat2, Constants.QUIZROUNDS * Constants.POINTS_LEVEL2 - 1);
		TextView textViewErl2 = (TextView) v.findViewById(R.id.textViewCategoryErl2);
		// Each label uses the previous level's bound as its lower limit, so category 2 covers
		// scores from QUIZROUNDS*POINTS_LEVEL1 up to QUIZROUNDS*POINTS_LEVEL2.
		textViewErl2.setText("mehr als " + Constants.QUIZROUNDS * Constants.POINTS_LEVEL1 + " Tagespunkte erspielt");

		TextView textViewCat3 = (TextView) v.findViewById(R.id.textViewCategory3);
		DbtcView.setBackgroundShape(getActivity(), textViewCat3, Constants.QUIZROUNDS * Constants.POINTS_LEVEL3 - 1);
		TextView textViewErl3 = (TextView) v.findViewById(R.id.textViewCategoryErl3);
		textViewErl3.setText("mehr als " + Constants.QUIZROUNDS * Constants.POINTS_LEVEL2 + " Tagespunkte erspielt");

		TextView textViewCat4 = (TextView) v.findViewById(R.id.textViewCategory4);
		DbtcView.setBackgroundShape(getActivity(), textViewCat4, Constants.QUIZROUNDS * Constants.POINTS_LEVEL4 - 1);
		TextView textViewErl4 = (TextView) v.findViewById(R.id.textViewCategoryErl4);
		textViewErl4.setText("mehr als " + Constants.QUIZROUNDS * Constants.POINTS_LEVEL3 + " Tagespunkte erspielt");

		TextView textViewCat5 = (TextView) v.findViewById(R.id.textViewCategory5);
		DbtcView.setBackgroundShape(getActivity(), textViewCat5, Constants.QUIZROUNDS * Constants.POINTS_LEVEL5 - 1);
		TextView textViewErl5 = (TextView) v.findViewById(R.id.textViewCategoryErl5);
		textViewErl5.setText("mehr als " + Constants.QUIZROUNDS * Constants.POINTS_LEVEL4 + " Tagespunkte erspielt");
		
		TextView textViewCat6 = (TextView) v.findViewById(R.id.textViewCategory6);
		// The top category has no upper bound, so its sample score is one above
		// QUIZROUNDS*POINTS_LEVEL5 instead of one below.
		DbtcView.setBackgroundShape(getActivity(), textViewCat6, Constants.QUIZROUNDS * Constants.POINTS_LEVEL5 + 1);
		TextView textViewErl6 = (TextView) v.findViewById(R.id.textViewCategoryErl6);
		textViewErl6.setText("mehr als " + Constants.QUIZROUNDS * Constants.POINTS_LEVEL5 + " Tagespunkte erspielt");
		
		return v;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	        case android.R.id.home:
				Log.d(TAG, "home pressed");
				// The Up arrow behaves like the Back key instead of starting a new activity.
				getActivity().onBackPressed();       
				break;
			default:
				// Items not handled here go to the base implementation, whose result is returned.
				retval = super.onOptionsItemSelected (item);
	    }
	    
	    return retval;
	}

}
