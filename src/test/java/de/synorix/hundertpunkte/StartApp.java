package de.synorix.hundertpunkte;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the launcher activity against the stand-in quiz server, lets
 * its first work and the services that it starts finish, prints the start button's text and saves
 * a screenshot of the main menu to target/mainmenu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.freshApp();
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = Intent.makeMainActivity(new ComponentName(app, MainMenuActivity.class));
		// setup() creates, starts, resumes and shows the activity, so its window is laid out and
		// the decor view has a size for the screenshot.
		ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class, launcher).setup();
		// lets the first work (its AsyncTask's onPostExecute) finish
		shadowOf(Looper.getMainLooper()).idle();
		// the main menu starts the offset download, then on its next resume the first quiz file
		System.out.println("services run: " + TestSupport.runStartedServices());
		controller.pause().resume();
		// runStartedServices takes each service off the queue, so this count holds only services
		// started after the first call.
		System.out.println("services run: " + TestSupport.runStartedServices());

		Button start = (Button) controller.get().findViewById(R.id.start_button);
		System.out.println("start button: " + start.getText());
		View root = controller.get().getWindow().getDecorView();
		// Both sizes must be above zero, or createBitmap throws.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/mainmenu.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
