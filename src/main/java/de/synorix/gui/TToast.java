/*
 * Passes text and duration straight to Toast.makeText and returns the toast without showing it.
 */
package de.synorix.gui;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast of the quiz screens.
 */
public class TToast {
    public static Toast makeText(Context c, String text, int duration) {
        return Toast.makeText(c, text, duration);
    }
}
