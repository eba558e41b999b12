/*
 * Fragment with a form for a question and three answers. On send it builds a plain-text mail body
 * and opens a mail app addressed to the contact address, with the screen title as subject. Setup
 * mirrors the contact screen: the title is set in onCreate, the up arrow in onCreateView, and up
 * is handled as a back press.
 */
package de.synorix.hundertpunkte;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Form for a new question and its three answers, the first one the right answer; sending hands
 * them to the mail app.
 */
public class SendQuestionsFragment extends Fragment {
	private static final String TAG = "Quiz4SendQuestionsFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.send_questions_title);
		setHasOptionsMenu(true); // notify FragmentManager that Fragment wants to receive onCreateOptionsMenu methodcall
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup parent,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_send_questions, parent, false);

		((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The fields are final so the click listener can read their current text at click time.
		final EditText frage = (EditText) v.findViewById(R.id.editTextFrage);
		final EditText antwort1 = (EditText) v.findViewById(R.id.editTextAntwort1);
		final EditText antwort2 = (EditText) v.findViewById(R.id.editTextAntwort2);
		final EditText antwort3 = (EditText) v.findViewById(R.id.editTextAntwort3);

		v.findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// without a question there is nothing to send
				if (frage.getText().toString().trim().isEmpty()) {
					// Because of the trim, a question of only spaces counts as empty. The answers
					// are not checked, so an empty answer is sent as its bare label.
					Toast.makeText(getActivity(), R.string.send_questions_empty, Toast.LENGTH_LONG).show();
					return;
				}
				// For question Q and answers A, B and C the body has four lines: Frage: Q,
				// Richtige Antwort: A, Falsche Antwort: B, Falsche Antwort: C.
				String text = "Frage: " + frage.getText()
						+ "\nRichtige Antwort: " + antwort1.getText()
						+ "\nFalsche Antwort: " + antwort2.getText()
						+ "\nFalsche Antwort: " + antwort3.getText();
				// ACTION_SENDTO with a mailto URI lets only mail apps take the intent.
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_mail)));
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_questions_title));
				i.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(i);
			}
		});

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
				retval = super.onOptionsItemSelected(item);
		}

		return retval;
	}
}
