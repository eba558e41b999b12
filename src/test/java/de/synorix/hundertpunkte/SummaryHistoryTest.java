/*
 * Robolectric tests of what a round leaves behind: the summary pager and its detail pages, the
 * result colours, the main-menu day tiles and start button, the history screen, and the per-day
 * points query of QuizRundeDataSource. Some tests play a full round through QuizRundeTest's
 * helpers and open the summary Intent that the quiz starts. Others build one-question rounds or
 * raw table rows directly. Each test begins from TestSupport.freshApp, so cached statics are
 * cleared and AsyncTasks run at once, with their results waiting on the main looper.
 */
package de.synorix.hundertpunkte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import de.quavarel.util.Constants;
import de.quavarel.util.DateDisplayFormat;
import de.synorix.gui.CategoryLayout;
import de.synorix.gui.DbtcView;
import de.synorix.hundertpunkte.model.FrageAntwort;
import de.synorix.hundertpunkte.model.QuizRunde;
import de.synorix.hundertpunkte.model.QuizRundeDataSource;
import de.synorix.hundertpunkte.model.QuizSQLiteHelper;
import de.synorix.hundertpunkte.model.TagesPunkte;

import java.net.URLDecoder;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SummaryHistoryTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		// This must run before any activity is built, because it clears the statics that the app
		// caches for its process and sets the AsyncTask executor.
		TestSupport.freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The summary fills its views in posted work, so the main looper is idled before the activity
	 * is returned.
	 */
	private SummarizePagerActivity openSummary(Intent i) {
		SummarizePagerActivity spa = Robolectric.buildActivity(SummarizePagerActivity.class, i).setup().get();
		// Zero seconds runs only tasks that are already due, not delayed ones.
		TestSupport.idle(0);
		return spa;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * This expects a ColorDrawable background and throws ClassCastException on any other
	 * background.
	 */
	private int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/**
	 * Tiles use a GradientDrawable whose colour is a ColorStateList, so its default colour is
	 * compared.
	 */
	private int tileColor(View v) {
		return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
	}

	/** Plays a whole round as a player does and returns the summary that it opens. */
	private Intent playRound() {
		// The summary is not opened here; the Intent that the quiz started for it is taken, so
		// each test decides when to open it.
		QuizRundeActivity quiz = QuizRundeTest.startRound();
		QuizRundeTest.playRound(quiz);
		return shadowOf(quiz).getNextStartedActivity();
	}

	@Test
	public void summaryAfterARoundAndItsDetailPages() throws Exception {
		Intent i = playRound();
		// The round travels as a serializable extra under this key and supplies the expected texts
		// below.
		QuizRunde qr = (QuizRunde) i.getSerializableExtra("de.synorix.hundertpunkte.quizrunde");
		SummarizePagerActivity spa = openSummary(i);
		// The root view is used so that lookups reach every part of the layout.
		View v = spa.findViewById(R.id.linearLayoutResultPoints).getRootView();

		// The helper round keeps all its points: starting at 900, each of the five rows says all
		// points were saved, and the result stays 900.
		assertEquals("Start\n900 Punkte", text(v, R.id.textViewStartPoints));
		for (int n = 1; n <= 5; n++) {
			String typ = qr.getFrageAntwortAtPosition(n - 1).getTyp();
			// Row views are found by name, textViewCategory1 to textViewCategory5, and each shows
			// the upper-cased first letter of its question's type.
			assertEquals(typ.substring(0, 1).toUpperCase(), text(v, app.getResources().getIdentifier("textViewCategory" + n, "id", app.getPackageName())));
			assertEquals(typ.toUpperCase() + "\nAlle Punkte gerettet", text(v, app.getResources().getIdentifier("textViewPoints" + n, "id", app.getPackageName())));
		}
		assertEquals("Ergebnis\n900 Punkte", text(v, R.id.textViewResultPoints));
		assertEquals(app.getResources().getColor(R.color.material_green_500), color(v.findViewById(R.id.linearLayoutResultPoints)));
		// The just-played round counts as round 1 of the day.
		assertEquals("Heute erspielte Punkte (Runde 1  von 5 gespielt)\n900 Punkte", text(v, R.id.textViewDayPoints));
		// the success sound
		assertEquals(AudioManager.STREAM_MUSIC, spa.getVolumeControlStream());

		// a row opens its detail page; back and up return to the summary, back there leaves
		v.findViewById(R.id.button3).performClick();
		// One second lets the delayed page change finish. button3 opens the third question, index
		// 2.
		TestSupport.idle(1);
		FrageAntwort fran = qr.getFrageAntwortAtPosition(2);
		// The pager can hold several detail fragments, so the page on screen is found as the one
		// whose menu is visible.
		View detail = spa.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SummarizeDetailFragment && f.isMenuVisible()).findFirst().get().getView();
		TextView frage = (TextView) detail.findViewById(R.id.textViewSummarizeFrage);
		assertEquals(fran.getFrage(), frage.getText().toString());
		assertEquals(fran.getAntwort1(), text(detail, R.id.textViewSummarizeAntwort));
		assertEquals(CategoryLayout.getInstanceWithCategory(app, fran.getTyp()).getBackgroundColor(), color(frage));
		// The WebView's content is read from the last loadDataWithBaseURL call; it must hold the
		// explanation and the decoded source URL.
		String html = shadowOf((WebView) detail.findViewById(R.id.webViewSummarize)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains(fran.getErl()));
		assertTrue(html.contains("Quelle:<a style='word-wrap:break-word;' href='" + URLDecoder.decode(fran.getUrl(), "UTF-8")));

		// Back on a detail page returns the pager to page 0 and does not finish. Up behaves the
		// same way below, and only back on the summary itself finishes.
		spa.onBackPressed();
		assertEquals(0, ((ViewPager) spa.findViewById(R.id.viewPager)).getCurrentItem());
		v.findViewById(R.id.button1).performClick();
		TestSupport.idle(1);
		assertTrue(shadowOf(spa).clickMenuItem(android.R.id.home));
		assertEquals(0, ((ViewPager) spa.findViewById(R.id.viewPager)).getCurrentItem());
		spa.onBackPressed();
		assertTrue(spa.isFinishing());
	}

	@Test
	public void resultColourAndLostPoints() {
		// A round of one question that started with 300 on each of its three answers ends one
		// point under MINPOINTS. For end points p the row shows minus (900 − p), and the result
		// turns red.
		SummarizePagerActivity lost = openSummary(new Intent(app, SummarizePagerActivity.class)
				.putExtra("de.synorix.hundertpunkte.quizrunde", TestSupport.oneQuestionRound(Constants.MINPOINTS - 1)));
		View v = lost.findViewById(R.id.linearLayoutResultPoints);
		assertEquals(app.getResources().getColor(R.color.material_red_500), color(v));
		assertEquals("SPORT\n-" + (900 - Constants.MINPOINTS + 1) + " Punkte", text(v.getRootView(), R.id.textViewPoints1));
		// With only one question, the second row stays invisible.
		assertEquals(View.INVISIBLE, v.getRootView().findViewById(R.id.button2).getVisibility());
		// not just played: no day points and no success sound
		assertEquals("", text(v.getRootView(), R.id.textViewDayPoints));

		// Exactly MINPOINTS counts as kept, so the bound is inclusive.
		SummarizePagerActivity kept = openSummary(new Intent(app, SummarizePagerActivity.class)
				.putExtra("de.synorix.hundertpunkte.quizrunde", TestSupport.oneQuestionRound(Constants.MINPOINTS)));
		assertEquals(app.getResources().getColor(R.color.material_green_500), color(kept.findViewById(R.id.linearLayoutResultPoints)));
	}

	@Test
	public void tileCalendarAndDayHistory() {
		// Before any round, today's tile shows the date, is white and takes no clicks.
		MainMenuActivity before = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Today's tile is the first child of the first row in linearLayoutdbtc.
		Button today = (Button) ((ViewGroup) ((ViewGroup) before.findViewById(R.id.linearLayoutdbtc)).getChildAt(0)).getChildAt(0);
		assertEquals(DateDisplayFormat.getFormattedDateForToday("dd.MM."), today.getText().toString());
		assertEquals(app.getResources().getColor(R.color.white), tileColor(today));
		assertTrue(!today.hasOnClickListeners());

		Intent played = playRound();
		QuizRunde round = (QuizRunde) played.getSerializableExtra("de.synorix.hundertpunkte.quizrunde");
		// A new menu is built so that it reads the stored round: today's tile shows 900 in the
		// 500–999 band colour, and the button offers round 2 of 5.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		today = (Button) ((ViewGroup) ((ViewGroup) menu.findViewById(R.id.linearLayoutdbtc)).getChildAt(0)).getChildAt(0);
		assertEquals("900", today.getText().toString());
		assertEquals(app.getResources().getColor(R.color.material_deep_orange_500), tileColor(today));
		assertEquals("Quizrunde 2/5", text(menu.getWindow().getDecorView(), R.id.start_button));

		today.performClick();
		// Clicking the tile starts HistoryActivity, and that Intent is used to build it.
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		View h = history.findViewById(R.id.button1).getRootView();
		assertTrue(text(h, R.id.textViewPoints1).startsWith(DateDisplayFormat.getFormattedDateForToday()));
		assertTrue(text(h, R.id.textViewPoints1).endsWith(" Punkte:900"));
		// Only one round was played today, so the second history row is hidden.
		assertEquals(View.INVISIBLE, h.findViewById(R.id.button2).getVisibility());

		h.findViewById(R.id.button1).performClick();
		// The round reloaded from the database keeps the played questions in order, each ending
		// with 900 points.
		QuizRunde stored = (QuizRunde) shadowOf(history).getNextStartedActivity().getSerializableExtra("de.synorix.hundertpunkte.quizrunde");
		assertEquals(5, stored.getGespielteFrageAntwortList().size());
		for (int n = 0; n < 5; n++) {
			assertEquals(round.getFrageAntwortAtPosition(n).getFrage(), stored.getFrageAntwortAtPosition(n).getFrage());
			assertEquals(900, stored.getFrageAntwortAtPosition(n).getEndpunkte());
		}
		// the data source still answers after it loaded a round's details
		QuizRundeDataSource ds = new QuizRundeDataSource(app);
		// Loading a round's details must leave the data source open for further queries.
		ds.open();
		ds.getQuizrundeFromQuizRundeResult(ds.getLastQuizrundenResult().get(0));
		assertEquals(1, ds.getNumPlayedTodaysQuizrunden());
		ds.close();
	}

	@Test
	public void afterTheDailyRoundsTheButtonOnlyShowsAToast() {
		// Once the day's limit of rounds is stored, the start button only shows a toast and starts
		// nothing.
		TestSupport.storeRoundsToday(Constants.QUIZROUNDS, 100);
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		Button start = (Button) menu.findViewById(R.id.start_button);
		assertEquals(app.getString(R.string.start_button_title_come_tomorrow), start.getText().toString());
		start.performClick();
		assertEquals(app.getString(R.string.toast_info_come_tomorrow), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void tileColourBands() {
		TextView tv = new TextView(app);
		// Each pair gives points and expected colour, testing both ends of every band; −1 stands
		// below all bands and stays white.
		int[][] edges = {{-1, R.color.white}, {0, R.color.material_brown_500}, {99, R.color.material_brown_500},
				{100, R.color.material_teal_500}, {149, R.color.material_teal_500},
				{150, R.color.material_deep_purple_500}, {299, R.color.material_deep_purple_500},
				{300, R.color.material_blue_500}, {499, R.color.material_blue_500},
				{500, R.color.material_deep_orange_500}, {999, R.color.material_deep_orange_500},
				{1000, R.color.material_pink_500}, {4500, R.color.material_pink_500}};
		for (int[] edge : edges) {
			DbtcView.setBackgroundShape(app, tv, edge[0]);
			assertEquals("points " + edge[0], app.getResources().getColor(edge[1]), tileColor(tv));
		}
	}

	@Test
	public void dayPointsAreGroupedByDay() {
		// Rows are written straight through the helper with only the datum and endpunkte columns.
		// datum is a yyyyMMddHHmmss number, and the grouped keys are yyyyMMdd.
		SQLiteDatabase db = new QuizSQLiteHelper(app).getWritableDatabase();
		// The first day gets 100 + 200 + 300 = 600 over three rounds, the last one in its final
		// second. The next day gets 50 + 0 = 50 over two rounds, the first one at midnight.
		long[][] rounds = {{20261110090000L, 100}, {20261110120000L, 200}, {20261110235959L, 300},
				{20261111000000L, 50}, {20261111080000L, 0}};
		for (long[] r : rounds) {
			ContentValues values = new ContentValues();
			values.put("datum", r[0]);
			values.put("endpunkte", r[1]);
			db.insert("quizrunde", null, values);
		}
		db.close();
		QuizRundeDataSource ds = new QuizRundeDataSource(app);
		ds.open();
		Map<Long, TagesPunkte> all = ds.getLastTagesPunkte(10);
		// A limit of 3 takes the three newest rows: the next day's two, plus the first day's
		// final-second round. That leaves the first day with 300 points from one round.
		Map<Long, TagesPunkte> newest = ds.getLastTagesPunkte(3);
		ds.close();

		assertEquals(2, all.size());
		assertEquals(600, all.get(20261110L).getErgebnis());
		assertEquals(3, all.get(20261110L).getNumQuizrunden());
		assertEquals(50, all.get(20261111L).getErgebnis());
		assertEquals(2, all.get(20261111L).getNumQuizrunden());
		// only the newest rounds count
		assertEquals(300, newest.get(20261110L).getErgebnis());
		assertEquals(1, newest.get(20261110L).getNumQuizrunden());
	}
}
