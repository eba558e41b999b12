/*
 * Displays one question of a played quiz round in detail: the question, its first answer, and an
 * HTML explanation with an optional source link, all colored after the question's category.
 * newInstance packs the round and the question's position into the arguments, and onCreateView
 * reads both back to pick the FrageAntwort. The options menu offers up navigation to the hosting
 * SummarizePagerActivity and a feedback dialog. The dialog's checked options are sent as a query
 * string to a feedback.php endpoint by a background AsyncTask.
 */
package de.synorix.hundertpunkte;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.quavarel.util.Constants;
import de.synorix.gui.CategoryLayout;
import de.synorix.hundertpunkte.model.FrageAntwort;
import de.synorix.hundertpunkte.model.QuizRunde;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SummarizeDetailFragment extends Fragment
{
	private static final String TAG = "Quiz4SummarizeDetailFragment" ;
	
    /**
     * These are argument keys: the round is stored as a Serializable, and the position is passed
     * unchanged to getFrageAntwortAtPosition.
     */
    public static final String EXTRA_QUIZRUNDE =
            "de.synorix.hundertpunkte.quizrunde";
    public static final String EXTRA_QUIZRUNDE_POSITION =
            "de.synorix.hundertpunkte.quizrunde_position";

    private TextView mSummarizeTextViewFrage ;
	private TextView mSummarizeTextViewAntwort ;
    private WebView  mSummarizeWebView ;

    /**
     * Read from the arguments in onCreateView and used again by the feedback dialog to look up the
     * question's id.
     */
    private QuizRunde mQuizRunde ;

    public static  SummarizeDetailFragment newInstance( QuizRunde quizrunde, int position )
    {
        SummarizeDetailFragment f = new SummarizeDetailFragment() ;
        Bundle args = new Bundle() ;
        args.putSerializable( EXTRA_QUIZRUNDE, quizrunde ) ;
        args.putInt(EXTRA_QUIZRUNDE_POSITION, position);
        f.setArguments( args ) ;
        return f ;
    }
	
	 @Override
	 public void onCreate( Bundle savedInstanceState )
	 {
		 super.onCreate( savedInstanceState ) ;
		 getActivity().setTitle( R.string.main_title ) ;
		 // Keeps this fragment instance across configuration changes, so its fields survive a
		 // rotation while the view is rebuilt.
		 setRetainInstance(true);
		 setHasOptionsMenu( true );
	 }

	@Override
	public void onResume()
	{
		super.onResume() ;
	}


	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup parent,
							  Bundle savedInstanceState )
	{

		View v = inflater.inflate( R.layout.fragment_summarize_detail1, parent, false ) ;

        mSummarizeTextViewFrage = (TextView) v.findViewById( R.id.textViewSummarizeFrage ) ;
        mSummarizeTextViewAntwort = (TextView) v.findViewById( R.id.textViewSummarizeAntwort) ;
        mSummarizeWebView = (WebView) v.findViewById( R.id.webViewSummarize ) ;
        WebSettings webSettings = mSummarizeWebView.getSettings();
        int defaultFontSize = webSettings.getDefaultFontSize();

        // Enlarges the WebView text by four units over its default; for example, 16 becomes 20.
        webSettings.setDefaultFontSize(defaultFontSize+4);

        mQuizRunde = (QuizRunde)getArguments().getSerializable(EXTRA_QUIZRUNDE);
        int position = getArguments().getInt( EXTRA_QUIZRUNDE_POSITION ) ;
        FrageAntwort fran = mQuizRunde.getFrageAntwortAtPosition(position);
        CategoryLayout cl = CategoryLayout.getInstanceWithCategory(getActivity(), fran.getTyp());
        cl.setTextViewColors(mSummarizeTextViewFrage);
        cl.setTextViewColors(mSummarizeTextViewAntwort);

        mSummarizeWebView.setBackgroundColor( cl.getBackgroundColor() );
        // Masking with 0xFFFFFF drops the alpha byte so that CSS gets a six-digit color; for
        // example, 0xFF336699 becomes #336699.
        String hexColor = String.format("#%06X", (0xFFFFFF & cl.getForegroundColor()));

		// The text and all three link states use the category's foreground color, so the
		// explanation matches the colored text views.
		String erl = "<html><head><style type=\"text/css\">body{color: "+hexColor+" ;}</style></head><body "+
				"  link='"+ hexColor + "' vlink='"+ hexColor + "'  alink='"+ hexColor + "' >"  ;
		erl += fran.getErl() ;
        String url="";
        try
        {
            // If decoding throws, url stays empty and the source link below is left out; an empty
            // getUrl() also decodes to an empty string.
            url = URLDecoder.decode(fran.getUrl(), "UTF-8");
        }
        catch (Exception e)
        {
            Log.e(TAG,"Exception on decoding:"+fran.getUrl()+" "+e.getStackTrace());
        }
        if ( !url.isEmpty() )
        {
            Log.d(TAG,"decoded url:"+url);
            // The decoded URL is both the href and the link text, and word-wrap lets a long URL
            // break instead of widening the page.
            erl += "<br>Quelle:<a style='word-wrap:break-word;' href=\'" + url ;
            erl += "'>"+ url + "</a>" ;
        }
		erl += "</body></html>" ;

        mSummarizeTextViewFrage.setText(fran.getFrage());
        Log.d(TAG,"textViewFrage:"+fran.getFrage());
        Log.d(TAG,"textViewAntwort:"+fran.getAntwort1());
        Log.d(TAG,"URI:"+fran.getUrl());

        mSummarizeTextViewAntwort.setText(fran.getAntwort1());

        String mime = "text/html";
        String encoding = "utf-8";
        // With a null base URL, relative links in the explanation have nothing to resolve against.
        mSummarizeWebView.loadDataWithBaseURL(null, erl, mime, encoding, null ) ;

		ActionBarActivity activity = (ActionBarActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		return v ;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds the form from dialog_feedback and shows it in an AlertDialog; only OK sends anything,
	 * while Abbruch just closes the dialog.
	 */
	public void showFeedbackDialog()
	{
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View formElementsView = inflater.inflate(R.layout.dialog_feedback,
				null, false);


		final CheckBox cbFalsch = (CheckBox) formElementsView
				.findViewById(R.id.cbFalsch);
		final CheckBox cbSchwer = (CheckBox) formElementsView
				.findViewById(R.id.cbSchwer);
		final CheckBox cbLeicht = (CheckBox) formElementsView
				.findViewById(R.id.cbLeicht);
		final CheckBox cbRechtschreibfehler = (CheckBox) formElementsView
				.findViewById(R.id.cbRechtschreibfehler);
		final EditText nameEditText = (EditText) formElementsView
				.findViewById(R.id.nameEditText);

		new AlertDialog.Builder(getActivity()).setView(formElementsView)
				.setTitle("Feedback zur Frage")
				.setNegativeButton("Abbruch", null)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					public void onClick(DialogInterface dialog, int id) {

						// toastString echoes the choices back to the user, while urlParams
						// collects one &name=1 pair for each checked box.
						String toastString = "";
						String urlParams = "";
						if (cbFalsch.isChecked()) {
							toastString += "Falsch is checked!\n";
							urlParams += "&cbFalsch=1";
						}
						if (cbSchwer.isChecked()) {
							toastString += "Schwer is checked!\n";
							urlParams += "&cbSchwer=1";
						}
						if (cbLeicht.isChecked()) {
							toastString += "Leicht is checked!\n";
							urlParams += "&cbLeicht=1";
						}
						if (cbRechtschreibfehler.isChecked()) {
							toastString += "Rechtschreibfehler is checked!\n";
							urlParams += "&cbRechtschreib=1";
						}
						if (nameEditText.getText().length() > 0) {
							try {
								// The free text is URL-encoded so that spaces and umlauts survive
								// in the query; for example, "zu schwer" becomes zu+schwer.
								urlParams += "&text="
										+ URLEncoder.encode(nameEditText.getText().toString(), "UTF-8");
							} catch (UnsupportedEncodingException e) {
								Log.e(TAG,"Exception on encoding:" + nameEditText.getText() + " " + e.getStackTrace());
							}
						}
						// web service call
						if (!urlParams.isEmpty()) {
							// The query always starts with feedback=1 and the question's id, e.g.
							// "?feedback=1&id=7&cbSchwer=1&text=abc".
							urlParams = "?feedback=1&id=" + mQuizRunde.getFrageAntwortAtPosition(
									getArguments().getInt(EXTRA_QUIZRUNDE_POSITION)).getId() + urlParams;

							FeedbackAsync feedbackAsync = new FeedbackAsync();
							feedbackAsync.execute(new String[]{urlParams});
						}
						// The toast appears even when nothing was sent because no box was checked
						// and no text was entered.
						toastString += "Comment is: " + nameEditText.getText()
								+ "\nDanke für Dein Feedback!";

						Toast.makeText(getActivity(), toastString,
								Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				}).show();

	}



	/**
	 * Returns true for the two items handled here and passes every other item to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
        boolean result = true ;
		switch (item.getItemId()) 
		{
            case android.R.id.home:
                // erzeugt einen goUp() an die host activity, so wie eine
                // up button navigation in der tat aussehen sollte.

                SummarizePagerActivity spa = (SummarizePagerActivity) getActivity() ;
                spa.goUp();
                break ;
            // This entry comes from the menu that onCreateOptionsMenu inflates from
            // fragment_summarize_detail1.
            case R.id.menu_item_feedback:
                showFeedbackDialog();
                break ;
            default:
                result = super.onOptionsItemSelected( item ) ;
                break ;
        }

        return result ;
    }

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
	{
		super.onCreateOptionsMenu( menu, inflater ) ;
		 inflater.inflate( R.menu.fragment_summarize_detail1, menu );
	}

    /**
     * Sends the feedback request off the main thread; args[0] is the query string that starts with
     * ?feedback=1.
     */
    private class FeedbackAsync extends AsyncTask<String, String, Void>
    {
        @Override
        protected Void doInBackground(String... args)
        {
            try
            {
                String strUrl = Constants.DEF_URL + "/feedback.php" + args[0];

                URL url = new URL(strUrl);
                URLConnection connection = url.openConnection();
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                // getResponseCode() is what actually performs the GET request; the code it returns
                // is discarded and the connection is released right after.
                httpConnection.getResponseCode();
                httpConnection.disconnect();
            }
            catch (MalformedURLException e)
            {
                // URL and network failures are only logged, and onPostExecute runs either way.
                Log.e(TAG,""+e.getStackTrace());
            }
            catch (IOException e)
            {
                Log.e(TAG,""+e.getStackTrace());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            Log.d(TAG, "onPostExecute called");
        }
    }

}
