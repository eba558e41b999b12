/*
 * Shows the quiz rounds of one day, given by the "day" argument, in a layout of fixed numbered
 * slots. When the view is created, displayQuizroundButtons opens a QuizRundeDataSource, loads that
 * day's results and closes it again. It then walks slots 1 to QUIZROUNDS, hiding slots without a
 * result and filling the others with date, points and a click listener. A click reopens the data
 * source to load the full QuizRunde and starts SummarizePagerActivity with it, flagged as coming
 * from history. The action-bar home button acts as back.
 */
package de.synorix.hundertpunkte;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.quavarel.util.Constants;
import de.synorix.hundertpunkte.model.QuizRunde;
import de.synorix.hundertpunkte.model.QuizRundeDataSource;
import de.synorix.hundertpunkte.model.QuizRundeResult;

import java.util.List;

public class HistoryFragment extends Fragment {

    private static final String TAG = "Quiz4HistoryFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().setTitle(R.string.history_title);

        // Without this the fragment never receives the home item in onOptionsItemSelected.
        setHasOptionsMenu(true);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflate the fragment
        View v = inflater.inflate(R.layout.fragment_history, parent, false);

        displayQuizroundButtons(v);

        // NavBar-Home-Button
        ((ActionBarActivity) getActivity())
                .getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);

        return v;
    }

    private void displayQuizroundButtons(View v) {

        QuizRundeDataSource qrds = new QuizRundeDataSource(getActivity());
        qrds.open();

        //need single day
        Long day = getArguments().getLong("day");

        Log.i(TAG, "hello from HistoryFragment: day is:" + day);

        List<QuizRundeResult> qrr = qrds.getQuizrundenResultFromDay(day);


        // The returned list is still used after close, so it must not depend on the open source.
        qrds.close();


        Log.d(TAG, "QuizRundeResult count:" + qrr.size());

        int numOfButtons = qrr.size();

        for (int i2 = 1; i2 <= Constants.QUIZROUNDS; i2++) {

            // Slot views are found by composed names such as button1, linearLayout1 and
            // textViewPoints1, so the layout needs each id up to QUIZROUNDS.
            int buttonId = getResources().getIdentifier("button" + i2, "id", getActivity().getPackageName());
            Button button = (Button) v.findViewById(buttonId);

            int llId = getResources().getIdentifier("linearLayout" + i2, "id", getActivity().getPackageName());
            LinearLayout ll = (LinearLayout) v.findViewById(llId);

            if (button == null) {
                Log.e(TAG, "didn't find button:" + i2);
            }

            // With two results, slots 1 and 2 are filled and all later slots hidden; INVISIBLE
            // keeps their space in the layout. Results beyond QUIZROUNDS are never shown.
            if (i2 > numOfButtons) {
                // hide button and layout
                ll.setVisibility(View.INVISIBLE);
                button.setVisibility(View.INVISIBLE);
            } else {

                //get quizrundresult
                final QuizRundeResult quizRundeResult = qrr.get(i2 - 1);

                //get textview
                int textViewId = getResources().getIdentifier("textViewPoints" + i2, "id", getActivity().getPackageName());
                TextView tv = (TextView) v.findViewById(textViewId);

                //write details to textview
                tv.setText(quizRundeResult.getDateAsString() + " Punkte:" + quizRundeResult.getResult());

                //set callback for button to display details of quizrunde
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Each click opens its own data source around the single lookup and closes
                        // it before starting the activity.
                        QuizRundeDataSource qrds = new QuizRundeDataSource(getActivity());
                        qrds.open();
                        QuizRunde qr = qrds.getQuizrundeFromQuizRundeResult(quizRundeResult);
                        qrds.close();

                        //load summarize pager activity
                        Intent i = new Intent(getActivity(), SummarizePagerActivity.class);

                        //hand over quizrunde object
                        i.putExtra("de.synorix.hundertpunkte.quizrunde", qr);
                        i.putExtra(SummarizePagerActivity.EXTRA_COME_FROM_HISTORY, true);

                        startActivity(i);
                    }
                });
            }
        }
    }


    /* handle actionbar back button */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean back = true;

        switch (item.getItemId()) {
            // Home is consumed here and returns true; every other item goes to the superclass.
            case android.R.id.home:
                Log.d(TAG, "home pressed");
                getActivity().onBackPressed();
                break;

            default:
                back = super.onOptionsItemSelected(item);
        }

        return back;
    }
}
