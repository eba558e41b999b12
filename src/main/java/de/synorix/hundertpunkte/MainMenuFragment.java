package de.synorix.hundertpunkte;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import de.quavarel.util.Constants;
import de.quavarel.util.DateDataFormat;
import de.quavarel.util.Prefs;
import de.quavarel.util.StopWatch;
import de.synorix.gui.DbtcView;
import de.synorix.hundertpunkte.model.FrageAntwort;
import de.synorix.hundertpunkte.model.FrageAntwortDataSource;
import de.synorix.hundertpunkte.model.QuizDomParser;
import de.synorix.hundertpunkte.model.QuizFragenAktuellDownloader;
import de.synorix.hundertpunkte.model.QuizRundeActive;
import de.synorix.hundertpunkte.model.QuizRundeDataSource;
import de.synorix.hundertpunkte.model.QuizRundeFragenChoser;
import de.synorix.hundertpunkte.model.TagesPunkte;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Fragment of application's main menu
 * shows the start button and the tageMonatUebersicht
 */
public class MainMenuFragment extends Fragment {
	private static final String TAG = "Quiz4MainMenuFragment";	// used for LogCat system
	private static final String INITIAL_XML_ASSET = "quiz_initial.xml";
	
	/**
	 * Written under the fragment's lock and cleared in onPostExecute; while true, onResume neither
	 * starts another init task nor a download, and a start tap is deferred instead of run.
	 */
	private boolean mCurrentlyDoingBackgroundTask = false; // gibt an, ob die initiale XML-Datei gerade runtergeladen oder aus der database geholt wird
	/**
	 * Set by a start tap that arrives while the init task runs; onPostExecute then starts the
	 * round. Reset in every onResume so a tap from an earlier visit does not fire later.
	 */
	private boolean mShallStartQuizrundeWhenTaskFinished = false;
	/**
	 * Questions prepared for the next round. startQuizrunde hands them over and sets this to null,
	 * so each round gets a fresh list built by the next onResume.
	 */
	private List<FrageAntwort> mArrFrageAntworten = null;
	/**
	 * Starts true so the first createDBTC reads from the database; set again after a round is
	 * started so the tile calendar shows the new points on return.
	 */
	private boolean mInvalidateTagesPunkte = true;
	/**
	 * Remembers which round number last showed an ad, so repeated onResume calls for the same
	 * round number show it only once.
	 */
	private int mLastShownAddQuizroundNumber = 0;
	
	private QuizRundeDataSource mQrds; 
	
	private Button mStartButton;
	View mV;	// main View of Fragment
	Map<Long, TagesPunkte> mMapTagesPunkte; // used to fill DbtcView
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true); // notify FragmentManager that Fragment wants to receive onCreateOptionsMenu methodcall
	}



	@Override
	public void onResume() {
		Log.i(TAG, "hello from onResume MainMenuFragment");
		super.onResume();
		mShallStartQuizrundeWhenTaskFinished = false;
	    // Guards the busy flag and the null check together, so a task that finishes in between
	    // cannot leave the list unset with no task running.
	    synchronized(this) { // this method must be synchronized with InitArrFrageAntwortAsyncTask.onPostExecute
	    	if (!mCurrentlyDoingBackgroundTask) { // only start work when no background task is running
				if (mArrFrageAntworten == null) { // init mArrFrageAntworten for the first time
					mCurrentlyDoingBackgroundTask = true;
					if (isFirstTimeWorkDone()) {
						new InitArrFrageAntwortAsyncTask().execute();
					} else { // very first start: the initial questions come from the asset XML
						new ParseInitialXMLAsync().execute(INITIAL_XML_ASSET);
					}
				}
				// if download enabled then start downloading
				if (Prefs.isDownloadEnabled(getActivity())) {
					// Runs only when no init task is busy, so a resume during initialisation does
					// not start a parallel download.
					QuizFragenAktuellDownloader.get().downloadAsync(null, getActivity());
				}
			}
	    }


		
		// create the DBTC
		createDBTC();
		// set start button to "enabled" or "done"
		mStartButton = (Button) mV.findViewById(R.id.start_button);
		// Re-enabled on every resume because a start tap disables it and a started round leaves it
		// disabled.
		mStartButton.setEnabled(true);
		// appcompat: elevation of buttons for shadow effect
		ViewCompat.setElevation(mStartButton, 20);
		// check if we are ready for today
		TodaysQuizrounds tqr = new TodaysQuizrounds();
		// The number of rounds already played today is compared with Constants.QUIZROUNDS; at the
		// limit the button only shows a toast.
		if (!tqr.isAnotherQuizroundAllowed()) {
			mStartButton.setText(R.string.start_button_title_come_tomorrow);
			mStartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getActivity(), R.string.toast_info_come_tomorrow, Toast.LENGTH_LONG).show();
				}
			});
		} else {
			// update the labeltext on mStartButton
			// e.g. "Quizrunde 2/5" with Constants.QUIZROUNDS = 5 and tqr.getNextNumQuizround = 2
				String startString = getResources().getString(R.string.start_button_title_enabled) + " " + tqr.getNextNumQuizround() + "/" + Constants.QUIZROUNDS;
				mStartButton.setText(startString);
			// set OnClickListener to play quizround
			mStartButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mStartButton.setEnabled(false); // button deactivated to avoid duplicate start activity

					// Here "this" is the click listener, not the fragment, so this block does not
					// share a lock with onResume or onPostExecute.
					synchronized(this) { // this method must be synchronized with InitArrFrageAntwortAsyncTask.onPostExecute
						if (mCurrentlyDoingBackgroundTask) {
							// activity must be started in onPostExecute of InitArrFrageAntwortAsyncTask
							mShallStartQuizrundeWhenTaskFinished = true;							
						} else {
							// start the quizrunde since we have the relevant initial data already
							startQuizrunde();
						}
					}
				}
				
			});
		}
		
		// display the add
		InterstitialAdSingleton ad = InterstitialAdSingleton.getInstance(getActivity());
		// Ad is shown only before the third and fifth round of a day, e.g. after two rounds played
		// the next number is 3.
		if ((tqr.getNextNumQuizround() == 3 || tqr.getNextNumQuizround() == 5) && mLastShownAddQuizroundNumber != tqr.getNextNumQuizround()) {
			mLastShownAddQuizroundNumber = tqr.getNextNumQuizround();
			ad.displayAd();
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// create the main view
		mV = inflater.inflate(R.layout.fragment_main_menu, parent, false);

		final ActionBar ab =  ((ActionBarActivity)getActivity()).getSupportActionBar();
		ab.setDisplayShowHomeEnabled(true);
		ab.setIcon(R.drawable.ic_launcher);
		ab.setDisplayOptions(0,ActionBar.DISPLAY_SHOW_TITLE);

		return mV;
	}

	private void startQuizrunde() {
		// start the quizrunde since we have the relevant initial data already
		QuizRundeActive qr = new QuizRundeActive(mArrFrageAntworten);
		// The list belongs to the round from here on; the next onResume builds a new one because
		// this is null.
		mArrFrageAntworten = null; // mArrFrageAntworten ist now invalid. Next quizround will need a new list 
		if (!qr.hasEnoughQuizfragenForQuizrunde()) {
			// info that accidentially, we dont have enough questions for someone using the app for weeks to play a quiz round
			Toast.makeText(getActivity(), R.string.toast_info_no_more_questions, Toast.LENGTH_LONG).show();
			// Without this the button would stay disabled from the tap, since no round activity
			// was started.
			mStartButton.setEnabled(true); // must activate button again because we didnt start the quizrunde
		} else {
			// invalidate mMapTagesPunkte
			mInvalidateTagesPunkte = true;
															
			Intent i = new Intent(getActivity(), QuizRundeActivity.class);
			// The key must match KEY_QUIZRUNDE in QuizRundeActivity, which reads the round back
			// from the extras.
			i.putExtra("de.synorix.hundertpunkte.quizrunde",qr);
			startActivity(i);
		}
	}
	
	private boolean isFirstTimeWorkDone() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		return prefs.getBoolean(getString(R.string.firstTimeWorkDone), false);
	}
	
	// called when the work, which is done when starting the app for the very first time is done
	// mainly writting the initial Quiz Database from XML to an SQLite Database 
	private void firstTimeWorkDone() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(getString(R.string.firstTimeWorkDone), true);
		// commit writes synchronously, so the flag is stored before the method returns.
		editor.commit();
	}
	
	/**
	 * get the TagesPunkte for the DBTC from the database
	 */
	private Map<Long, TagesPunkte> _getTagesPunkteFromDb() {
		QuizRundeDataSource qrds = getQuizRundeDataSource();
		qrds.open();
		// Reads the newest FETCHED_QUIZROUNDS_FOR_DBTC rounds; older days do not appear in the calendar.
		Map<Long, TagesPunkte> map = qrds.getLastTagesPunkte(Constants.FETCHED_QUIZROUNDS_FOR_DBTC); // get 2000 tagePunkte should be enough for a few years ;-) 
		qrds.close();
		return map;
	}
	
	private QuizRundeDataSource getQuizRundeDataSource() {
		if (mQrds == null) {
			mQrds = new QuizRundeDataSource(getActivity());
		}
		return mQrds;
	}
	
	/**
	 * get the TagesPunkte for the DBTC either from class member, 
	 * or if class member is invalid, from database
	 */
	private Map<Long, TagesPunkte> getTagesPunkteFromDb() {
		// Cached map is reused until mInvalidateTagesPunkte is set, avoiding a database read on
		// every resume.
		if (mMapTagesPunkte == null || mInvalidateTagesPunkte) {
			mMapTagesPunkte = _getTagesPunkteFromDb();
			mInvalidateTagesPunkte = false;
		}
		return mMapTagesPunkte;
	}
	
	/**
	 * creates the DBTC (days back tile calendar)
	 */
	private void createDBTC() {
		DbtcView dbtcView = new DbtcView(getActivity(), getTagesPunkteFromDb());
		
		LinearLayout llv = (LinearLayout)mV.findViewById(R.id.linearLayoutdbtc);
		// Called on every resume, so old tiles are removed before the grid is rebuilt.
		llv.removeAllViews();
		
		// get height and width of screen in dps
		DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
		// Pixel to dp with rounding, e.g. 1920 px at density 3.0 gives 640 dp.
		int dpHeight = (int)((displayMetrics.heightPixels / displayMetrics.density) + 0.5f);
		int dpWidth = (int)((displayMetrics.widthPixels / displayMetrics.density) + 0.5f);
		// decide whether we want a landscape or portrait shaped view
		int viewsHorizontal = 4;
		int viewsVertical = 8;

		// Default grid is 4 wide and 8 high; on a screen at least as wide as high it becomes 8
		// wide and 4 high. Both layouts hold 32 days.
		if (dpHeight <= dpWidth) { // landscape shape
			// swap view sizes
			int tmp = viewsHorizontal;
			viewsHorizontal = viewsVertical;
			viewsVertical = tmp;
		}
		int viewWidthPx = (int) ((displayMetrics.widthPixels / viewsHorizontal) + 0.5f);
		// Row height leaves out the action bar and status bar, e.g. 1920 - 168 - 72 = 1680 px over
		// 8 rows gives 210 px.
		int heightPixel = displayMetrics.heightPixels - getActionBarHeightPx() - getStatusBarHeightPx();
		int viewHeightPx = (int) ((heightPixel / viewsVertical) + 0.5f);
		
		
		int daysBack = 0;
		for (int i = 0; i < viewsVertical; ++i) {
			LinearLayout llh = new LinearLayout(getActivity());
			llh.setOrientation(LinearLayout.HORIZONTAL);
			int height = viewHeightPx;
			// The last row and column use MATCH_PARENT so the space lost to integer rounding is
			// filled.
			if (i == viewsVertical - 1) {
				height = LinearLayout.LayoutParams.MATCH_PARENT;
			}
		    LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			llh.setLayoutParams(lparams);
			for (int x = 0; x < viewsHorizontal; ++x) {
				int width = viewWidthPx;
				if (x == viewsHorizontal - 1) {
					width = LinearLayout.LayoutParams.MATCH_PARENT;
				}
			
				// daysBack counts up row by row, so the first tile is today and each following
				// tile one day earlier.
				final Long day = DateDataFormat.getNowMinusDaysFormattedLong(daysBack);
				View.OnClickListener listener = new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(getActivity(), HistoryActivity.class);
						i.putExtra("day", day);
						startActivity(i);
					}
				};
					
				dbtcView.addView(llh, day, width, listener);

				
				++daysBack;
			}
			llv.addView(llh);
		}
	
	}
	
	private int getActionBarHeightPx() {
		TypedValue tv = new TypedValue();
		getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
		return  getResources().getDimensionPixelSize(tv.resourceId);
	}
	
	private int getStatusBarHeightPx() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
		    result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	

	/**
	 * Loads questions from a URL (when the argument contains "http") or an asset file, stores them
	 * in the database and prepares the first round.
	 */
	private class ParseInitialXMLAsync extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... args) {
			List<FrageAntwort> frans = new ArrayList<FrageAntwort>();
			try {
				InputStream in;
				String uriOrFilename = args[0];
				if (uriOrFilename.contains("http")) {
					in = QuizDomParser.getInputStreamFromURL(uriOrFilename);
				} else {
					in = QuizDomParser.getInputStreamFromAssetFile(getActivity(), uriOrFilename);
				}
				// If opening or parsing throws, the exception is only logged and frans stays the
				// empty list, so an empty list is inserted.
				frans = QuizDomParser.getFrageAntwortenFromInputStream(in);
				IOUtils.closeQuietly(in);
			} catch (MalformedURLException e) {
				Log.d(TAG, "MalformedURLException", e);
			} catch (IOException e) {
				Log.d(TAG, "IOException", e);
			}

			StopWatch sw = new StopWatch();
			sw.start();
			Log.d(TAG, "start writing FrageAntworten into database");
			FrageAntwortDataSource ds = new FrageAntwortDataSource(getActivity());
			ds.open();
				ds.insertFrageAntworten(frans);
			ds.close();
			sw.stop();
			Log.d(TAG, "finished writing FrageAntworten into database. time in secs:" + sw.getElapsedTimeSecs());

			// prepare data for first quiz round
			mArrFrageAntworten = QuizRundeFragenChoser.getFrageAntwortenForNewFrageRunde(getActivity());
				
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG, "ParseInitialXMLAsync.onPostExecute called");
			// notify app that first time work is done
			firstTimeWorkDone();
			// Cleared without the fragment lock, unlike InitArrFrageAntwortAsyncTask.
			mCurrentlyDoingBackgroundTask = false;
		}
	}
	
	private class InitArrFrageAntwortAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... args) {
			// Runs on a background thread; onResume only reads the list after the busy flag is
			// cleared in onPostExecute.
			mArrFrageAntworten = QuizRundeFragenChoser.getFrageAntwortenForNewFrageRunde(getActivity());
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			Log.d(TAG, "InitArrFrageAntwortAsyncTask.onPostExecute called");
			// Cleared before the lock is taken; a pending start tap is handled inside the lock
			// below.
			mCurrentlyDoingBackgroundTask = false;
			synchronized(MainMenuFragment.this) { // this method must be synchronized with MainMenuFragment.onResume
				// check if we can start quizrunde now
				if (mShallStartQuizrundeWhenTaskFinished) {
					mShallStartQuizrundeWhenTaskFinished = false;
					startQuizrunde();
				}
			}

		}
	}
	
	/**
	 * Snapshot of today's played rounds, read once from the database when constructed.
	 */
	private class TodaysQuizrounds {
		TagesPunkte tagespunkte;
		
		public TodaysQuizrounds() {
			// get todays quizrounds
			QuizRundeDataSource qrds = getQuizRundeDataSource();
			qrds.open();
			tagespunkte = qrds.getTodaysTagesPunkte();
			qrds.close();
		}
		
		public boolean isAnotherQuizroundAllowed() {
			return tagespunkte.getNumQuizrunden() < Constants.QUIZROUNDS;
		}
		
		public int getNextNumQuizround() {
			return tagespunkte.getNumQuizrunden() + 1;
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		inflater.inflate(R.menu.fragment_main, menu);

	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
			case R.id.menu_item_rules:
				Intent i = new Intent(getActivity(), RulesActivity.class);
				startActivity(i);
				break;
			case R.id.menu_item_einstellungen:
				Intent i2 = new Intent(getActivity(), SettingsActivity.class);
				startActivity(i2);
				break;
			case R.id.menu_item_send_questions:
				Intent i3 = new Intent(getActivity(), SendQuestionsActivity.class);
				startActivity(i3);
				break;
			case R.id.menu_item_contact:
				Intent i4 = new Intent(getActivity(), ContactActivity.class);
				startActivity(i4);
				break;
			default:
				retval = super.onOptionsItemSelected(item);
		}
		
		return retval;
	}
}
