/*
 * Shows the summary of one quiz round: the starting points, one tile per played question with its
 * category and points lost, and the final score colored by whether it reached the minimum.
 * newInstance puts the round into the arguments, and onCreateView reads it back before filling the
 * views. newInstanceFromQuizRundeActive also marks the round as just played, which adds today's
 * day total and arms a one-time success sound. That sound plays from onActivityCreated only when
 * the round finished successfully. Tapping a question tile or the up arrow hands control to
 * SummarizePagerActivity.
 */
package de.synorix.hundertpunkte;

import android.media.AudioManager;
import android.media.SoundPool;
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
import de.synorix.gui.CategoryLayout;
import de.synorix.gui.ViewCategoryCapitalHelper;
import de.synorix.hundertpunkte.model.FrageAntwort;
import de.synorix.hundertpunkte.model.QuizRunde;
import de.synorix.hundertpunkte.model.QuizRundeDataSource;
import de.synorix.hundertpunkte.model.TagesPunkte;
import de.synorix.hundertpunkte.model.TutorialDialogHandler;

public class SummarizeFragment extends Fragment 
{
	private static final String TAG = "Quiz4SummarizeFragment" ;
	
    public static final String EXTRA_VIEWPAGER =
            "de.synorix.hundertpunkte.viewpager";
    public static final String EXTRA_QUIZRUNDE =
            "de.synorix.hundertpunkte.quizrunde";
    public static final String EXTRA_POINTS_TOTAL =
			"de.synorix.hundertpunkte.pointstotal";

    private QuizRunde mQuizRunde ;
    private View mv ;
    /**
     * Holds the sample id returned by SoundPool.load, which the load-complete listener in
     * playSuccessSound reads.
     */
    private int soundID;
	private TutorialDialogHandler tutorialDialogHandler ;
	/**
	 * Set only through initializeForQuizrundeActive, and it gates the day-points section in
	 * displayResultText.
	 */
	private boolean isQuizrundeActive = false ;
	//wird auf true gesetzt in initializeForQuizrundeActive()
	private boolean mDisplaySummarizeInfo = false ;


    public static  SummarizeFragment newInstance( QuizRunde quizrunde )
    {
        SummarizeFragment f = new SummarizeFragment() ;
        Bundle args = new Bundle() ;
        args.putSerializable(EXTRA_QUIZRUNDE, quizrunde);
        f.setArguments(args);
        return f ;
    }
	
	public static SummarizeFragment newInstanceFromQuizRundeActive( QuizRunde quizrunde )
	{
		SummarizeFragment f = newInstance( quizrunde ) ;
		// Marks the new instance as showing a round that was just played, before the instance is
		// attached.
		f.initializeForQuizrundeActive() ;
		return f ;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState ) ;
		getActivity().setTitle( R.string.main_title ) ;
		setHasOptionsMenu( true ) ;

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

		mv = inflater.inflate( R.layout.fragment_summarize, parent, false ) ;
		
		ActionBarActivity activity = (ActionBarActivity) getActivity();
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mQuizRunde = (QuizRunde)getArguments().getSerializable(EXTRA_QUIZRUNDE);
		// mQuizRunde must be set before these calls, because the tiles and the result text read
		// from it.
		displayStartText();
        displayFrageButtons();//text for button and category
		displayResultText();

		showTutorial();

		return mv ;
	}


	private void showTutorial()
	{
		// Dismissing any earlier handler first means that rebuilding the view does not leave two
		// tutorial dialogs open.
		initTutorialDialogs();
		tutorialDialogHandler = new TutorialDialogHandler(getActivity());
		tutorialDialogHandler.helpOnBackgroundInfoButtons(null);

	}

	private void initTutorialDialogs()
	{
		if (tutorialDialogHandler!=null)
		{
			tutorialDialogHandler.dismiss();
			tutorialDialogHandler = null;
		}
	}

	private void displayStartText()
	{
		TextView tvStart = (TextView) mv.findViewById(R.id.textViewStartPoints);
		tvStart.setText("Start" +"\n"+ Constants.STARTPOINTS +" Punkte");
	}

	private void displayResultText()
	{
		int colorid ;

		LinearLayout ll = (LinearLayout) mv.findViewById(R.id.linearLayoutResultPoints);
		// The score is green when the round's end points reach Constants.MINPOINTS, equality
		// included, and red otherwise.
		if ( mQuizRunde.getQuizrundeEndpunkte()>=Constants.MINPOINTS)
		{
			colorid = R.color.material_green_500 ;
		}
		else
		{
			colorid = R.color.material_red_500 ;
		}
        ll.setBackgroundColor(getResources().getColor(colorid));

		TextView tvQuizrunde = (TextView) mv.findViewById(R.id.textViewResultPoints);
		tvQuizrunde.setText("Ergebnis"+"\n" + mQuizRunde.getQuizrundeEndpunkte() +" Punkte");

		if (isQuizrundeActive)//nur wenn eben gespielt wurde
		{
			// The data source is opened only for this one read and is closed again before the
			// values are used.
			QuizRundeDataSource qrds = new QuizRundeDataSource( getActivity() ) ;
			qrds.open() ;
			TagesPunkte tp = qrds.getTodaysTagesPunkte() ;
			qrds.close() ;
		
			// Today's total is green at Constants.MINPOINTS_DAY or above and blue below it.
			if ( tp.getErgebnis() >= Constants.MINPOINTS_DAY)
			{
				colorid = R.color.material_green_500 ;
			}
			else
			{
				colorid = R.color.blue2 ;
			}
		
            LinearLayout ll1 = (LinearLayout) mv.findViewById(R.id.linearLayoutDayPoints);
            ll1.setBackgroundColor(getResources().getColor(colorid));

			TextView tvDaypoints = (TextView) mv.findViewById(R.id.textViewDayPoints);
			tvDaypoints.setText("Heute erspielte Punkte"+ " (" +"Runde "+tp.getNumQuizrunden()+ "  von " +Constants.QUIZROUNDS+" gespielt)"+"\n"+
					+ tp.getErgebnis()+" Punkte");
		}
	}
	
	private void displayFrageButtons()
	{

		int numOfButtons = mQuizRunde.getGespielteFrageAntwortList().size() ;

		// Slots are numbered from 1 and looked up by resource name; for example, i = 2 finds
		// button2, linearLayout2, textViewCategory2 and textViewPoints2.
		for ( int i=1;i<=QuizRunde.NUM_FRAGEN_IN_QUIZRUNDE;i++)
	    {
    	    int buttonId = getResources().getIdentifier( "button" + i, "id", getActivity().getPackageName() );
        	Button button = (Button) mv.findViewById( buttonId ) ;

			int llId = getResources().getIdentifier( "linearLayout" + i, "id", getActivity().getPackageName() );
			LinearLayout ll = (LinearLayout) mv.findViewById( llId ) ;
			int tvCategoryId = getResources().getIdentifier( "textViewCategory" + i, "id", getActivity().getPackageName() );
			TextView tvCategory = (TextView) mv.findViewById( tvCategoryId ) ;

    	    if ( button==null)
	        {
    	    	Log.e( TAG, "didn't find button:"+i) ;
	       	}

			// Slots beyond the played questions become INVISIBLE, which hides them but keeps their
			// space; with three questions played, slots 4 onward are hidden.
			if (i>numOfButtons)
			{
				ll.setVisibility(View.INVISIBLE);
            	button.setVisibility( View.INVISIBLE);
			}
			else
			{
				FrageAntwort fran = mQuizRunde.getFrageAntwortAtPosition(i - 1);
				String category = fran.getTyp();
				CategoryLayout cl = CategoryLayout.getInstanceWithCategory( getActivity(), category) ;
   				Log.d(TAG, "call setStyleButton "+i+" with category:"+category);
				ViewCategoryCapitalHelper.setStyleTextView(tvCategory, cl, category);

				int textViewId = getResources().getIdentifier( "textViewPoints" + i, "id", getActivity().getPackageName() );
				TextView tvFrageInfo = (TextView) mv.findViewById(textViewId);
				// These are the points lost on this question; for example, start 20 and end 15
				// give "-5 Punkte", and 0 shows that all points were kept.
				int lostPoints = fran.getStartpunkte()-fran.getEndpunkte() ;
				String pointsTxt = "";
                if(lostPoints==0)
                {
					pointsTxt = "Alle Punkte gerettet" ;
				}
				else
				{
					pointsTxt = "-"+ lostPoints+" Punkte";
				}
				String textFrageInfo = category.toUpperCase()+"\n"+ pointsTxt;
				tvFrageInfo.setText(textFrageInfo);

				// The listener needs a final copy of the index, and it is zero-based because the
				// loop variable i starts at 1.
				final int index = i - 1;
				button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{

						SummarizePagerActivity spa = (SummarizePagerActivity) getActivity();
						spa.goToSummarizeDetailFragment(index);
					}
				});
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState) ;
		Log.d( TAG, "onActivityCreated called" ) ;
		// Only a successfully finished round is considered here, and displaySummarizeInfo then
		// adds its own one-time flag check.
		if ( mQuizRunde.isQuizrundeSuccessfullFinished() )
		{
			displaySummarizeInfo() ;
		}
	}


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

			default:
				result =  super.onOptionsItemSelected( item ) ;
				break ;
		}
		return result ;
	}

	private void displaySummarizeInfo()
	{
		if ( mDisplaySummarizeInfo )
		{
			// Clearing the flag first means that later calls on this instance do not replay the
			// sound.
			mDisplaySummarizeInfo = false ;
			playSuccessSound( ) ;
		}
	}

    private void playSuccessSound()
    {
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // A new pool on the music stream is created for each call, and load() is asynchronous, so
        // playback starts in the completion listener and not right after load.
        SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        Log.d( TAG, "play success sound");

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                       int status) {
                // Plays the sample once, with loop 0, rate 1 and priority 1, using the soundID
                // field that is assigned from load() below.
                soundPool.play(soundID, 0.99f, 0.99f, 1, 0, 1f);
            }
        });
        soundID = soundPool.load(getActivity(),R.raw.crownmelody3, 1);
    }


	/**
	 * This is public so that newInstanceFromQuizRundeActive can call it, and it enables both the
	 * day-points display and the success sound.
	 */
	public void initializeForQuizrundeActive()
	{
		isQuizrundeActive = true ;
		setDisplaySummarizeInfo( ) ;
	}
	
	private void setDisplaySummarizeInfo()
	{
		mDisplaySummarizeInfo = true ;
	}
}
