/*
 * Styles a TextView as a capital-letter badge for a category, with CategoryLayout's colours either
 * normal or swapped.
 */
package de.synorix.gui;

import android.widget.TextView;

public class ViewCategoryCapitalHelper {
    /* helper functions */
    public static void setStyleTextViewInverted(TextView tv, CategoryLayout cl, String category) {
        tv.setTextColor(cl.getBackgroundColor());
        tv.setBackgroundColor(cl.getForegroundColor());
        // An empty category string makes substring throw here.
        tv.setText(category.substring(0, 1).toUpperCase());
    }

    public static void setStyleTextView(TextView tv, CategoryLayout cl, String category) {
        tv.setTextColor(cl.getForegroundColor());
        tv.setBackgroundColor(cl.getBackgroundColor());
        tv.setText(category.substring(0, 1).toUpperCase());
    }
}
