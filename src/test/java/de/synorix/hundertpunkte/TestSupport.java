package de.synorix.hundertpunkte;

import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import de.quavarel.util.Constants;
import de.quavarel.util.Prefs;
import de.synorix.hundertpunkte.model.FrageAntwort;
import de.synorix.hundertpunkte.model.QuizFragenAktuellDownloader;
import de.synorix.hundertpunkte.model.QuizRunde;
import de.synorix.hundertpunkte.model.QuizRundeDataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import quizserver.QuizServer;

/**
 * One stand-in quiz server for the whole run, serving a copy of stubs/server/quiz, and a fresh
 * app for each test: the statics that the app caches for its process are cleared.
 */
final class TestSupport {
	static final int OFFSET = 7;
	static QuizServer server;
	static File quizFolder;

	static void freshApp() throws Exception {
		// Only the first call starts the server and copies the quiz files. Later tests reuse both.
		if (server == null) {
			quizFolder = Files.createTempDirectory("quiz").toFile();
			// The path is relative to the working directory. If the folder is missing, listFiles
			// gives null and the loop throws.
			for (File f : new File("stubs/server/quiz").listFiles()) {
				Files.copy(f.toPath(), new File(quizFolder, f.getName()).toPath());
			}
			server = new QuizServer(OFFSET, quizFolder);
			// before DownloadURLBuilder loads, which reads it once
			Constants.DEF_URL = server.getUrl();
		}
		// These names must match private static fields, or getDeclaredField throws
		// NoSuchFieldException.
		for (String name : new String[] {"soundvarinitialized", "downloadEnabledvarinitialized",
				"tutorialMovePointsShown", "tutorialBackgroundInfoButtonsShown", "offsetDownloaded"}) {
			setStatic(Prefs.class, name, false);
		}
		setStatic(Prefs.class, "uniqueID", null);
		setStatic(QuizFragenAktuellDownloader.class, "sQuizFragenAktuellDownloader", null);
		setStatic(InterstitialAdSingleton.class, "mInstance", null);
		// AsyncTasks run at once; their onPostExecute waits for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle(int seconds) {
		// Runs the tasks that fall due within the given time. With 0 it runs only those already
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** A played round of one sport question that ended with the given points. */
	static QuizRunde oneQuestionRound(int points) {
		List<FrageAntwort> played = new ArrayList<FrageAntwort>();
		FrageAntwort fran = new FrageAntwort("Frage?", "Ja", "Nein", "Vielleicht", "sport", 1, "Weil.", "", "");
		// The tests count these three values as 900 start points.
		fran.setStartpunkte(new int[] {300, 300, 300});
		fran.setEndpunkte(points);
		played.add(fran);
		return QuizRunde.getQuizRundeHistorie(played);
	}

	static void storeRoundsToday(int n, int points) {
		QuizRundeDataSource ds = new QuizRundeDataSource(RuntimeEnvironment.getApplication());
		ds.open();
		for (int i = 0; i < n; i++) {
			ds.insertQuizrunde(oneQuestionRound(points));
		}
		ds.close();
	}

	/** Runs each service that the app started, as Android would, and delivers its broadcasts. */
	@SuppressWarnings("unchecked")
	static int runStartedServices() throws Exception {
		int count = 0;
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService()) != null) {
			// The intent must name a component whose class is an IntentService.
			Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(i.getComponent().getClassName());
			Robolectric.buildIntentService(cls, i).create().handleIntent();
			// Delivers the broadcasts and the other work that the service posted to the main
			// looper.
			shadowOf(Looper.getMainLooper()).idle();
			count++;
		}
		return count;
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
