/*
 * Robolectric tests of the screens around the quiz. They cover options menu navigation and up, the
 * rules colour bands, and the sound and download toggles with their effect on a round. They also
 * cover the question mail form, the contact text, and first-time help dialogs that appear once
 * each. The last test checks the interstitial ad shown before certain rounds, counted through log
 * lines.
 */
package de.synorix.hundertpunkte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.quavarel.util.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds the activity through its setup lifecycle and returns it.
	 */
	private static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	private static View screen(SingleFragmentActivity a) {
		// Returns the root view of the fragment that SingleFragmentActivity placed in
		// fragmentContainer.
		return a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
	}

	@Test
	public void optionsMenuOpensEachScreenAndUpReturns() {
		MainMenuActivity menu = open(MainMenuActivity.class);
		// items and screens are parallel arrays: entry n of one belongs to entry n of the other.
		int[] items = {R.id.menu_item_rules, R.id.menu_item_einstellungen, R.id.menu_item_send_questions, R.id.menu_item_contact};
		Class<?>[] screens = {RulesActivity.class, SettingsActivity.class, SendQuestionsActivity.class, ContactActivity.class};
		for (int n = 0; n < items.length; n++) {
			assertTrue(shadowOf(menu).clickMenuItem(items[n]));
			Intent i = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[n].getName(), i.getComponent().getClassName());
			// The screen is started from the exact intent the menu sent.
			Activity screen = Robolectric.buildActivity(screens[n].asSubclass(Activity.class), i).setup().get();
			assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
			// Up acts as back, so each screen finishes.
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void rulesShowTheSixColourBands() {
		View v = screen(open(RulesActivity.class));
		int[] colors = {R.color.material_brown_500, R.color.material_teal_500, R.color.material_deep_purple_500,
				R.color.material_blue_500, R.color.material_deep_orange_500, R.color.material_pink_500};
		String[] texts = {"0", "100", "150", "300", "500", "1000"};
		for (int n = 1; n <= 6; n++) {
			// Ids are looked up by name, textViewCategory1 to textViewCategory6, so the loop
			// counts n from 1 while the arrays use n - 1.
			View band = v.findViewById(app.getResources().getIdentifier("textViewCategory" + n, "id", app.getPackageName()));
			// Each band's background is a GradientDrawable whose colour must equal the matching
			// material colour.
			assertEquals(app.getResources().getColor(colors[n - 1]), ((GradientDrawable) band.getBackground()).getColor().getDefaultColor());
			TextView erl = (TextView) v.findViewById(app.getResources().getIdentifier("textViewCategoryErl" + n, "id", app.getPackageName()));
			assertEquals("mehr als " + texts[n - 1] + " Tagespunkte erspielt", erl.getText().toString());
		}
	}

	/** Drops chip 1 on the first answer area, as the drag framework does. */
	private static void dropChip(View question) {
		// DragEvent has no public constructor, so one is built by reflection, with the drop action
		// and chip 1 as its local state.
		DragEvent drop = ReflectionHelpers.callConstructor(DragEvent.class);
		ReflectionHelpers.setField(drop, "mAction", DragEvent.ACTION_DROP);
		ReflectionHelpers.setField(drop, "mLocalState", question.findViewById(R.id.dragable1));
		View area = question.findViewById(R.id.topleft);
		// The listener is read from View's private listener info and called directly on the first
		// answer area.
		Object listeners = ReflectionHelpers.getField(area, "mListenerInfo");
		View.OnDragListener listener = ReflectionHelpers.getField(listeners, "mOnDragListener");
		listener.onDrag(area, drop);
	}

	private static SoundPool soundPool(QuizRundeActivity quiz) {
		Fragment f = quiz.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
		// Reaches the fragment's soundPoolPlayer field and its mSoundPool, so the shadow can
		// report which resources were played.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(f, "soundPoolPlayer"), "mSoundPool");
	}

	@Test
	public void settingsAreStoredAndObeyed() {
		// Download starts off and sound starts on, so both toggles must show these stored values.
		Prefs.setDownloadEnabled(app, false);
		SettingsActivity settings = open(SettingsActivity.class);
		ToggleButton sound = (ToggleButton) settings.findViewById(R.id.toggleButtonSound);
		ToggleButton download = (ToggleButton) settings.findViewById(R.id.toggleButtonDownload);
		assertTrue(sound.isChecked());
		assertFalse(download.isChecked());
		// A click flips the toggle and writes the new value to the prefs at once.
		download.performClick();
		assertTrue(Prefs.isDownloadEnabled(app));

		// with sound on a drop plays the drop sound
		QuizRundeActivity quiz = QuizRundeTest.startRound();
		View q = QuizRundeTest.question(quiz);
		dropChip(q);
		// The chip's parent is now the drop area, which shows the drop was handled.
		assertEquals(q.findViewById(R.id.topleft), q.findViewById(R.id.dragable1).getParent());
		assertTrue(shadowOf(soundPool(quiz)).wasResourcePlayed(R.raw.draggend));

		// The sound setting is read at play time, so the round started next plays nothing.
		sound.performClick();
		assertFalse(Prefs.isSoundEnabled(app));
		quiz = QuizRundeTest.startRound();
		dropChip(QuizRundeTest.question(quiz));
		assertFalse(shadowOf(soundPool(quiz)).wasResourcePlayed(R.raw.draggend));
	}

	@Test
	public void sendQuestionsHandsTheFormToTheMailApp() {
		SendQuestionsActivity send = open(SendQuestionsActivity.class);
		send.findViewById(R.id.buttonSend).performClick();
		assertEquals(app.getString(R.string.send_questions_empty), ShadowToast.getTextOfLatestToast());
		// An empty question sends nothing, so no activity was started.
		assertNull(shadowOf(send).getNextStartedActivity());

		((EditText) send.findViewById(R.id.editTextFrage)).setText("Wie heißt die Hauptstadt von Bayern?");
		((EditText) send.findViewById(R.id.editTextAntwort1)).setText("München");
		((EditText) send.findViewById(R.id.editTextAntwort2)).setText("Nürnberg");
		((EditText) send.findViewById(R.id.editTextAntwort3)).setText("Augsburg");
		send.findViewById(R.id.buttonSend).performClick();
		Intent mail = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + app.getString(R.string.contact_mail), mail.getData().toString());
		assertEquals("Frage: Wie heißt die Hauptstadt von Bayern?\nRichtige Antwort: München"
				+ "\nFalsche Antwort: Nürnberg\nFalsche Antwort: Augsburg", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void contactShowsTheContactText() {
		ContactActivity contact = open(ContactActivity.class);
		// The fragment's root view is the TextView itself.
		assertEquals(app.getString(R.string.contact_text), ((TextView) screen(contact)).getText().toString());
		assertEquals(app.getString(R.string.contact_title), contact.getTitle().toString());
	}

	private static Dialog shownHelp() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, so only a dialog that is still showing
		// counts as help on screen.
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void firstTimeHelpAppearsOnceEach() {
		QuizRundeTest.startRound();
		// idle(6) waits out the intro, as in QuizRundeTest.
		TestSupport.idle(6);
		Dialog help = shownHelp();
		assertEquals(app.getString(R.string.help_quizdialog_move_points),
				((TextView) help.findViewById(R.id.dialog_info_textview)).getText().toString());
		help.findViewById(R.id.btn_yes).performClick();
		QuizRundeTest.startRound();
		TestSupport.idle(6);
		// Once confirmed, the help does not come back in a new round.
		assertNull(shownHelp());

		Intent summary = new Intent(app, SummarizePagerActivity.class)
				.putExtra("de.synorix.hundertpunkte.quizrunde", TestSupport.oneQuestionRound(300));
		// The summary help shows right after setup, without any waiting.
		Robolectric.buildActivity(SummarizePagerActivity.class, summary).setup();
		help = shownHelp();
		assertEquals(app.getString(R.string.help_summarizedialog_click_background_info_button),
				((TextView) help.findViewById(R.id.dialog_info_textview)).getText().toString());
		help.findViewById(R.id.btn_yes).performClick();
		Robolectric.buildActivity(SummarizePagerActivity.class, summary).setup();
		assertNull(shownHelp());
	}

	private static int adLogs(String what) {
		// Counts log lines under the InterstitialAd tag that start with the given word, such as
		// shown or loaded.
		return (int) ShadowLog.getLogsForTag("InterstitialAd").stream().filter(l -> l.msg.startsWith(what)).count();
	}

	@Test
	public void adIsShownBeforeTheThirdAndFifthRound() {
		TestSupport.storeRoundsToday(1, 100);
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// After one storeRoundsToday call the menu shows no ad; after the second call it shows
		// one, before the third round.
		assertEquals(0, adLogs("shown"));

		TestSupport.storeRoundsToday(1, 100);
		menu.pause().resume();
		assertEquals(1, adLogs("shown"));
		// closing it loads the next one
		assertEquals(2, adLogs("loaded"));
		menu.pause().resume();
		// Resuming again without a new round shows no second ad.
		assertEquals(1, adLogs("shown"));

		TestSupport.storeRoundsToday(1, 100);
		menu.pause().resume();
		assertEquals(1, adLogs("shown"));
		TestSupport.storeRoundsToday(1, 100);
		menu.pause().resume();
		// After the fourth call the ad before the fifth round shows, and closing it loads a third
		// ad.
		assertEquals(2, adLogs("shown"));
		assertEquals(3, adLogs("loaded"));
	}
}
