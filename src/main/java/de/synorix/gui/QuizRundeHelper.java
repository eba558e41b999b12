/*
 * Maps a point value to its drawable resource through a switch. Only 100, 134, 200 and 300 have
 * their own images.
 */
package de.synorix.gui;

import android.util.Log;

import de.synorix.hundertpunkte.R;

public class QuizRundeHelper {
    /**
     * Log-Tag
     */
    private static String TAG = "Quiz4QuizRundeHelper";

    public static int getResourceIdForPunkte(int punkte) {
        int id = 0;

        switch (punkte) {
            case 100:
                id = R.drawable.punkte100;
                break;

            case 134:
                id = R.drawable.punkte134;
                break;

            case 200:
                id = R.drawable.punkte200;
                break;

            case 300:
                id = R.drawable.punkte300;
                break;

            // Any other value logs an error and falls back to the 100 image, so callers never get
            // id 0.
            default:
                id = R.drawable.punkte100;
                Log.e(TAG, "nicht unterstuetzte punkteAnzahl:" + punkte);
        }

        return id;
    }
}
