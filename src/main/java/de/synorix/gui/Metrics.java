package de.synorix.gui;

import android.content.Context;
import android.util.TypedValue;

public class Metrics {
    /**
     * Converts dp into pixels of the context's display, rounded to whole pixels.
     */
    public static int getPixelForDP(Context c, int dp) {
        // Example: 3 dp at density 1.5 is 4.5 and becomes 5 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                c.getResources().getDisplayMetrics()));
    }
}
