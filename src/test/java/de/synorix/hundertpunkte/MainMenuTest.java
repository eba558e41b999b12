/*
 * Checks that a fresh main menu labels its start button with round 1 of 5 and fills its tile
 * calendar with 32 tiles.
 */
package de.synorix.hundertpunkte;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	@Test
	public void startShowsStartButtonAndTileCalendar() {
		MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		Button start = (Button) a.findViewById(R.id.start_button);
		assertEquals("Quizrunde 1/5", start.getText().toString());
		LinearLayout dbtc = (LinearLayout) a.findViewById(R.id.linearLayoutdbtc);
		// Tiles are counted as the children of each row inside the calendar, so the way the tiles
		// are split into rows does not matter.
		int tiles = 0;
		for (int i = 0; i < dbtc.getChildCount(); i++) {
			tiles += ((LinearLayout) dbtc.getChildAt(i)).getChildCount();
		}
		assertEquals(32, tiles);
	}
}
