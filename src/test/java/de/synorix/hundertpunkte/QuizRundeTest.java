/*
 * Robolectric tests of a quiz round started from the main menu. They cover the intro, answering by
 * long press, scoring and colouring the right answer, the summary screen and the stored result.
 * They also cover the early end at zero points, the countdown timeout, pausing and stopping
 * mid-question, a round without questions, and the blocked back key. The static helpers are shared
 * with MenuScreensTest.
 */
package de.synorix.hundertpunkte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.synorix.gui.CategoryLayout;
import de.synorix.hundertpunkte.model.QuizRundeActive;
import de.synorix.hundertpunkte.model.QuizRundeDataSource;
import de.synorix.hundertpunkte.model.QuizRundeResult;
import de.synorix.hundertpunkte.model.TagesPunkte;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizRundeTest {

	/**
	 * AREAS, TEXTS and DIRECT are indexed by answer position 0 to 2, so an index n names the same
	 * position in all three.
	 */
	private static final int[] AREAS = {R.id.topleft, R.id.topright, R.id.bottomleft};
	private static final int[] TEXTS = {R.id.textViewAntwort1, R.id.textViewAntwort2, R.id.textViewAntwort3};
	private static final int[] DIRECT = {R.id.buttonDirectAnswer1, R.id.buttonDirectAnswer2, R.id.buttonDirectAnswer3};

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	/** Starts a round from the main menu's start button, as a player does. */
	static QuizRundeActivity startRound() {
		return startRoundController().get();
	}

	/**
	 * Goes through the start button so the round comes from the intent the menu really builds.
	 */
	static ActivityController<QuizRundeActivity> startRoundController() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		TestSupport.idle(0);
		menu.findViewById(R.id.start_button).performClick();
		Intent i = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(QuizRundeActivity.class, i).setup();
	}

	static View question(QuizRundeActivity quiz) {
		return quiz.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
	}

	/** Index of the answer area whose text holds the right answer. */
	static int rightAnswer(View q) {
		for (int n = 0; n < 3; n++) {
			// Only the right answer's text view carries a non-null tag.
			if (q.findViewById(TEXTS[n]).getTag() != null) {
				return n;
			}
		}
		throw new AssertionError("no right answer");
	}

	/** Waits out the intro, confirms the help if shown, and long-presses answer area n. */
	static View moveChipsTo(QuizRundeActivity quiz, boolean right) {
		// idle(6) covers the intro; the help dialog shows only on the first round, hence the
		// check.
		TestSupport.idle(6);
		Dialog help = ShadowDialog.getLatestDialog();
		if (help != null && help.isShowing()) {
			help.findViewById(R.id.btn_yes).performClick();
		}
		View q = question(quiz);
		// A wrong pick is the next position round the circle, so right answer 2 gives 0.
		int n = right ? rightAnswer(q) : (rightAnswer(q) + 1) % 3;
		// A long press on a direct button moves all chips to that area.
		q.findViewById(DIRECT[n]).performLongClick();
		return q;
	}

	/** Plays a whole round, every question answered right by long press and the result button. */
	static void playRound(QuizRundeActivity quiz) {
		for (int frage = 1; frage <= 5; frage++) {
			View q = moveChipsTo(quiz, true);
			// The question button scores the answer, and idle(4) then waits for the next question.
			q.findViewById(R.id.buttonFrage).performClick();
			TestSupport.idle(4);
		}
	}

	private static List<QuizRundeResult> storedRounds() {
		QuizRundeDataSource ds = new QuizRundeDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		List<QuizRundeResult> ret = ds.getLastQuizrundenResult();
		ds.close();
		return ret;
	}

	@Test
	public void playsAWholeRoundAndStoresIt() {
		QuizRundeActivity quiz = startRound();
		View q = question(quiz);
		TextView intro = (TextView) q.findViewById(R.id.textViewIntermediate);
		assertTrue(intro.getText().toString().endsWith("Frage 1 von 5"));
		// The intro's first line is the category name, lowercased to look up its colour.
		String typ = intro.getText().toString().split("\n")[0].toLowerCase();
		assertEquals(CategoryLayout.getInstanceWithCategory(quiz, typ).getBackgroundColor(),
				((ColorDrawable) intro.getBackground()).getColor());
		assertNotNull(((ImageView) q.findViewById(R.id.imageViewBackground)).getDrawable());

		// the chips still sit in their start area: a long press takes all three of them
		View first = moveChipsTo(quiz, true);
		int right = rightAnswer(first);
		assertEquals(3, ((android.view.ViewGroup) first.findViewById(AREAS[right])).getChildCount());
		first.findViewById(R.id.buttonFrage).performClick();
		// After scoring, the right area turns green.
		assertEquals(quiz.getResources().getColor(R.color.material_green_500),
				((ColorDrawable) first.findViewById(AREAS[right]).getBackground()).getColor());
		TestSupport.idle(4);
		for (int frage = 2; frage <= 5; frage++) {
			View next = moveChipsTo(quiz, true);
			// Each later question shows a non-empty label on chip 1.
			assertTrue(((TextView) next.findViewById(R.id.dragable1)).getText().length() > 0);
			next.findViewById(R.id.buttonFrage).performClick();
			TestSupport.idle(4);
		}

		// Five questions end the round: the activity finishes and opens the summary, marked as
		// coming from a round.
		assertTrue(quiz.isFinishing());
		Intent summary = shadowOf(quiz).getNextStartedActivity();
		assertEquals(SummarizePagerActivity.class.getName(), summary.getComponent().getClassName());
		assertTrue(summary.getBooleanExtra(QuizRundeActivity.KEY_FROM_QUIZRUNDE_ACTIVE, false));
		List<QuizRundeResult> rounds = storedRounds();
		assertEquals(1, rounds.size());
		// The five right answers are stored as one round with 900 points.
		assertEquals(900, rounds.get(0).getResult());
	}

	@Test
	public void roundEndsEarlyAtZeroPoints() {
		QuizRundeActivity quiz = startRound();
		// All chips on a wrong answer leave zero points, which ends the round after one question.
		View q = moveChipsTo(quiz, false);
		q.findViewById(R.id.buttonFrage).performClick();
		TestSupport.idle(4);

		Intent summary = shadowOf(quiz).getNextStartedActivity();
		assertEquals(SummarizePagerActivity.class.getName(), summary.getComponent().getClassName());
		assertEquals(0, storedRounds().get(0).getResult());
	}

	@Test
	public void countdownScoresTheQuestionByItself() {
		QuizRundeActivity quiz = startRound();
		TestSupport.idle(6);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		View q = question(quiz);
		int right = rightAnswer(q);
		// Twenty seconds in there is no timeout yet; by forty seconds the countdown has run out
		// and toasts TIMEOUT.
		TestSupport.idle(20);
		assertNull(ShadowToast.getTextOfLatestToast());
		TestSupport.idle(20);
		assertEquals("TIMEOUT", ShadowToast.getTextOfLatestToast());
		// no chip was moved: the right answer is shown and the points are lost
		assertEquals(quiz.getResources().getColor(R.color.material_green_500),
				((ColorDrawable) q.findViewById(AREAS[right]).getBackground()).getColor());
		TestSupport.idle(4);
		// The timed-out question leaves 0 points, which are stored after the next idle.
		assertEquals(0, storedRounds().get(0).getResult());
	}

	@Test
	public void leavingAndComingBackKeepsTheQuestionAndItsPace() {
		ActivityController<QuizRundeActivity> quiz = startRoundController();
		TestSupport.idle(1);
		// left during the intro: back again, the question shows and its countdown runs
		quiz.pause().stop();
		TestSupport.idle(5);
		quiz.restart().resume();
		View q = question(quiz.get());
		// The content is visible at once, without the intro being replayed.
		assertEquals(View.VISIBLE, q.findViewById(R.id.layoutContent).getVisibility());
		TestSupport.idle(10);
		// paused and resumed: still one tick every 3 s, the countdown ends 31 s after the return
		quiz.pause().resume();
		// There is no toast 25 s after the return and a toast by 35 s, which brackets the 31 s
		// end.
		TestSupport.idle(15);
		assertNull(ShadowToast.getTextOfLatestToast());
		TestSupport.idle(10);
		assertEquals("TIMEOUT", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRoundWithoutANextQuestionOnlyShowsItsToast() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuizRundeActivity.class)
				.putExtra("de.synorix.hundertpunkte.quizrunde", new QuizRundeActive(null));
		Robolectric.buildActivity(QuizRundeActivity.class, i).setup();
		TestSupport.idle(40);
		// Forty idle seconds give any intro or countdown time to run, yet only the toast appears.
		assertEquals("Keine weiteren Fragen vorhanden", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backDuringARoundOnlyShowsItsToast() {
		QuizRundeActivity quiz = startRound();
		quiz.onBackPressed();
		// Back does not finish the activity; it only shows a toast.
		assertFalse(quiz.isFinishing());
		assertEquals("Deaktiviert w\u00e4hrend der Quizrunde", ShadowToast.getTextOfLatestToast());
	}
}
