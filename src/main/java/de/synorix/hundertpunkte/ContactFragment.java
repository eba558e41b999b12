/*
 * Fragment for the contact screen. It inflates the contact layout, titles the activity and shows
 * the action bar's up arrow. A press on that arrow becomes a back press, and other menu items get
 * the default handling.
 */
package de.synorix.hundertpunkte;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * class to display how to contact us
 */
public class ContactFragment extends Fragment {
	private static final String TAG = "Quiz4ContactFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.contact_title);
		setHasOptionsMenu(true); // notify FragmentManager that Fragment wants to receive onCreateOptionsMenu methodcall
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup parent,
	                         Bundle savedInstanceState) {
		// attachToRoot is false because the FragmentManager adds the view to the container itself.
		View v = inflater.inflate(R.layout.fragment_contact, parent, false);

		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				Log.d(TAG, "home pressed");
				getActivity().onBackPressed();
				break;
			default:
				// Unhandled items return the superclass result, so they are not marked as
				// consumed.
				retval = super.onOptionsItemSelected(item);
		}

		return retval;
	}
}
