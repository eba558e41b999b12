/*
 * Robolectric tests of the main menu's first start. The initial question asset is parsed into the
 * database, expired questions are left out, and the text columns cannot be read as plain text. A
 * flag marks the work as done, and the start button hands a ready round to the next activity.
 * Later starts do not parse the asset again.
 */
package de.synorix.hundertpunkte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import de.quavarel.util.DateDataFormat;
import de.synorix.hundertpunkte.model.FrageAntwort;
import de.synorix.hundertpunkte.model.FrageAntwortDataSource;
import de.synorix.hundertpunkte.model.QuizDomParser;
import de.synorix.hundertpunkte.model.QuizRundeActive;
import de.synorix.hundertpunkte.model.QuizSQLiteHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a fresh main menu on each call and lets queued work run before the checks.
	 */
	private MainMenuActivity startMainMenu() {
		MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		TestSupport.idle(0);
		return a;
	}

	@Test
	public void firstStartStoresTheInitialQuestionsAndPreparesARound() throws Exception {
		MainMenuActivity menu = startMainMenu();

		// The same asset is parsed here to get the expected rows.
		List<FrageAntwort> file = QuizDomParser.getFrageAntwortenFromInputStream(app.getAssets().open("quiz_initial.xml"));
		// an expired question is not stored
		file.removeIf(f -> DateDataFormat.isDateOlderThanToday(f.getAblaufDatum()));
		FrageAntwortDataSource ds = new FrageAntwortDataSource(app);
		ds.open();
		// The counts match, so no rows exist besides the unexpired ones.
		assertEquals(file.size(), ds.getAllFragen().size());
		for (FrageAntwort f : file) {
			FrageAntwort stored = ds.fetchFrageAntwortFromId(f.getId());
			assertEquals(f.getFrage(), stored.getFrage());
			assertEquals(f.getAntwort1(), stored.getAntwort1());
			assertEquals(f.getAntwort2(), stored.getAntwort2());
			assertEquals(f.getAntwort3(), stored.getAntwort3());
			assertEquals(f.getErl(), stored.getErl());
			assertEquals(f.getUrl(), stored.getUrl());
			assertEquals(f.getTyp(), stored.getTyp());
			assertEquals(f.getAblaufDatum(), stored.getAblaufDatum());
		}
		ds.close();
		// the text columns are not stored in plain text
		SQLiteDatabase db = new QuizSQLiteHelper(app).getReadableDatabase();
		// A raw query bypasses the data source, so the columns come back exactly as stored.
		Cursor c = db.rawQuery("select frage, antwort1, erl from frageAntwort where _id = ?", new String[] {"1"});
		c.moveToFirst();
		// Inequality is enough to show that the text was transformed before it was stored.
		assertNotEquals(file.get(0).getFrage(), c.getString(0));
		assertNotEquals(file.get(0).getAntwort1(), c.getString(1));
		assertNotEquals(file.get(0).getErl(), c.getString(2));
		c.close();
		db.close();

		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.firstTimeWorkDone), false));
		menu.findViewById(R.id.start_button).performClick();
		Intent round = shadowOf(menu).getNextStartedActivity();
		// The round travels as a Serializable extra under this key.
		QuizRundeActive qr = (QuizRundeActive) round.getSerializableExtra("de.synorix.hundertpunkte.quizrunde");
		assertTrue(qr.hasEnoughQuizfragenForQuizrunde());
	}

	@Test
	public void laterStartsParseNothingAgain() {
		startMainMenu();
		SQLiteDatabase db = new QuizSQLiteHelper(app).getWritableDatabase();
		// All questions are deleted after the first start; if the asset were parsed again, they
		// would reappear.
		db.delete("frageAntwort", null, null);
		db.close();

		MainMenuActivity second = startMainMenu();
		FrageAntwortDataSource ds = new FrageAntwortDataSource(app);
		ds.open();
		// Zero rows prove that the second start skipped the parsing.
		assertEquals(0, ds.getAllFragen().size());
		ds.close();
		second.findViewById(R.id.start_button).performClick();
		// With no questions left, the start button only shows this toast.
		assertEquals(app.getString(R.string.toast_info_no_more_questions), ShadowToast.getTextOfLatestToast());
	}
}
