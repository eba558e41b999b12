/*
 * Robolectric tests of the background downloads that the main menu starts when it resumes. The
 * offset comes first, then one quiz file per run. A missing file on the server pauses downloads
 * for a day, and a failed run pauses them for an hour. Nothing starts while a download is pending
 * or when downloads are switched off. A last test checks that feedback from a summary page is
 * posted to the test server.
 */
package de.synorix.hundertpunkte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import de.quavarel.util.DateDataFormat;
import de.quavarel.util.Prefs;
import de.synorix.hundertpunkte.model.FrageAntwort;
import de.synorix.hundertpunkte.model.FrageAntwortDataSource;
import de.synorix.hundertpunkte.model.OffsetDownloaderService;
import de.synorix.hundertpunkte.model.QuizFragenAktuellDownloader;
import de.synorix.hundertpunkte.model.QuizFragenAktuellDownloaderService;

import java.io.File;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private Context app;
	private ActivityController<MainMenuActivity> menu;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	/** Shows the main menu (first time) or resumes it again; returns the service it started, or null. */
	private String resumeMainMenu() {
		// The first call sets up the activity; later calls pause and resume the same activity,
		// because resuming is what makes the menu start a download.
		if (menu == null) {
			menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		} else {
			menu.pause().resume();
		}
		TestSupport.idle(0);
		// peek leaves the intent in the queue, so runStartedServices can still run it afterwards.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	/**
	 * Backoff timestamps are stored in DateDataFormat's long form, so the tests age them by
	 * writing such a value directly.
	 */
	private static long minutesAgo(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -minutes);
		return DateDataFormat.formatDateAsLong(c);
	}

	@Test
	public void downloadsTheOffsetThenTheQuizfiles() throws Exception {
		assertEquals(OffsetDownloaderService.class.getName(), resumeMainMenu());
		// Exactly one service ran: the offset download.
		assertEquals(1, TestSupport.runStartedServices());
		assertTrue(Prefs.wasOffsetDownloaded());
		assertEquals(TestSupport.OFFSET, Prefs.getIdxCurrentDownload());

		// the finished broadcast stopped the timer: the next resume downloads quiz file 7
		assertEquals(QuizFragenAktuellDownloaderService.class.getName(), resumeMainMenu());
		TestSupport.runStartedServices();
		FrageAntwortDataSource ds = new FrageAntwortDataSource(app);
		ds.open();
		FrageAntwort downloaded = ds.fetchFrageAntwortFromId(701);
		ds.close();
		assertEquals("Bei wie viel Grad Celsius siedet Wasser auf Meereshöhe?", downloaded.getFrage());
		// A successful file advances the index by one, and the next resume asks for the next file.
		assertEquals(TestSupport.OFFSET + 1, Prefs.getIdxCurrentDownload());
		assertEquals(QuizFragenAktuellDownloaderService.class.getName(), resumeMainMenu());
	}

	@Test
	public void runningDownloadStartsNoSecond() {
		assertEquals(OffsetDownloaderService.class.getName(), resumeMainMenu());
		// The offset service was started but never run, so it still counts as running when the
		// menu resumes again.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		assertNull(resumeMainMenu());
	}

	@Test
	public void fileNotFoundBacksOffForADay() throws Exception {
		Prefs.setOffsetDownloaded();
		Prefs.setIdxCurrentDownload(9);
		resumeMainMenu();
		TestSupport.runStartedServices();
		// With index 9 the run ends in file-not-found, so the next resume starts nothing.
		assertNull(resumeMainMenu());

		// 23 hours ago is still inside the day; 24 hours and one minute ago is past it.
		Prefs.put(QuizFragenAktuellDownloader.KEY_LAST_FILE_NOT_FOUND_ON_SERVER_ATTEMPT, minutesAgo(23 * 60));
		assertNull(resumeMainMenu());
		Prefs.put(QuizFragenAktuellDownloader.KEY_LAST_FILE_NOT_FOUND_ON_SERVER_ATTEMPT, minutesAgo(24 * 60 + 1));
		assertEquals(QuizFragenAktuellDownloaderService.class.getName(), resumeMainMenu());
	}

	@Test
	public void errorBacksOffForAnHour() throws Exception {
		// a quiz file without questions counts as an error
		File empty = new File(TestSupport.quizFolder, "20.xml");
		empty.createNewFile();
		try {
			Prefs.setOffsetDownloaded();
			Prefs.setIdxCurrentDownload(20);
			resumeMainMenu();
			TestSupport.runStartedServices();
		} finally {
			// Deleted in finally so the empty file cannot leak into other tests, even when the run
			// throws.
			empty.delete();
		}
		assertNull(resumeMainMenu());
		// The index stays at 20, so the same file is tried again once the pause is over.
		assertEquals(20, Prefs.getIdxCurrentDownload());

		// 59 and 61 minutes fall on either side of the hour.
		Prefs.put(QuizFragenAktuellDownloader.KEY_LAST_UNSUCCESSFULL_DOWNLOAD_ATTEMPT, minutesAgo(59));
		assertNull(resumeMainMenu());
		Prefs.put(QuizFragenAktuellDownloader.KEY_LAST_UNSUCCESSFULL_DOWNLOAD_ATTEMPT, minutesAgo(61));
		assertEquals(QuizFragenAktuellDownloaderService.class.getName(), resumeMainMenu());
	}

	@Test
	public void downloadSwitchedOffStartsNoService() {
		Prefs.setDownloadEnabled(app, false);
		assertNull(resumeMainMenu());
	}

	@Test
	public void feedbackFromADetailPageReachesTheServer() {
		Intent i = new Intent(app, SummarizePagerActivity.class)
				.putExtra("de.synorix.hundertpunkte.quizrunde", TestSupport.oneQuestionRound(0));
		SummarizePagerActivity spa = Robolectric.buildActivity(SummarizePagerActivity.class, i).setup().get();
		spa.goToSummarizeDetailFragment(0);
		TestSupport.idle(1);
		// clickMenuItem returns true only if the menu handled the item.
		assertTrue(shadowOf(spa).clickMenuItem(R.id.menu_item_feedback));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) dialog.findViewById(R.id.cbSchwer)).setChecked(true);
		((CheckBox) dialog.findViewById(R.id.cbRechtschreibfehler)).setChecked(true);
		((EditText) dialog.findViewById(R.id.nameEditText)).setText("Tippfehler in Frage");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle(0);

		// The last posted body is form-encoded: checked boxes are sent as 1 and spaces in the text
		// as plus signs.
		assertEquals("feedback=1&id=1&cbSchwer=1&cbRechtschreib=1&text=Tippfehler+in+Frage",
				TestSupport.server.getFeedback().get(TestSupport.server.getFeedback().size() - 1));
	}
}
