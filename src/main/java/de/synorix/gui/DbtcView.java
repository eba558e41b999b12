/*
 * Builds the day buttons of a calendar-style grid from a map of day keys to TagesPunkte. addView
 * creates a styled Button, writes the day's result and attaches the click listener only when the
 * map holds that day. Otherwise it leaves the button blank, or shows today's date in grey if the
 * key is today. It then hands the still-unset or real score to setBackgroundShape, which picks a
 * drawable by score band. Finally _addView gives the button 1dp margins and appends it to the
 * given ViewGroup.
 */
package de.synorix.gui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.quavarel.util.Constants;
import de.quavarel.util.DateDataFormat;
import de.quavarel.util.DateDisplayFormat;
import de.synorix.hundertpunkte.R;
import de.synorix.hundertpunkte.model.TagesPunkte;

import java.util.Map;
import java.util.Random;

public class DbtcView {
    /**
     * Marker for a day with no stored result; setBackgroundShape maps it to the white shape before
     * any score band is tested.
     */
    static private final int NOPOINTS = -1;
    private static String TAG = "Quiz4DbtcView";
    int[] colors;
    int colorWhite;
    int colorGrey;
    private Context mContext;
    private Map<Long, TagesPunkte> mMapTagesPunkte;
    private Random rnd;

    public DbtcView(Context c, Map<Long, TagesPunkte> mapTagesPunkte) {
        mMapTagesPunkte = mapTagesPunkte;

        rnd = new Random();
        mContext = c;
    }

    /**
     * adds button to given layout
     *
     * @param l        layout/viewgroup to add button to
     * @param day      day to display
     * @param width    width of button
     * @param listener callback method when clicked
     */
    public Button addView(ViewGroup l, Long day, int width, View.OnClickListener listener) {
        Button b = createButton();

        // set points
        int points = NOPOINTS;
        // Only days present in the map get a number and the listener, so buttons for empty days
        // cannot be clicked.
        if (mMapTagesPunkte.containsKey(day)) {
            TagesPunkte tp = mMapTagesPunkte.get(day);
            points = tp.getErgebnis();

            setTextPoints(b, points);
            b.setOnClickListener(listener);

        } else {
            Log.d(TAG, "mapTagesPunkte does not contain object for:"
                    + day);

            // Compared with equals because both are boxed Long objects; == would compare
            // references, not day values.
            Long today = DateDataFormat.getNowMinusDaysFormattedLong(0);
            if (day != null && day.equals(today)) {
                setTextDate(b);
            }
        }

        // For a missing day points is still NOPOINTS here, which selects the white shape.
        setBackgroundShape(mContext, b, points);
        _addView(l, b, width);

        return b;
    }

    private Button createButton() {
        Button b = new Button(mContext);

        b.setTextColor(Color.LTGRAY);
        b.setTextSize(16);
        b.setGravity(Gravity.CENTER);

        return b;
    }

    /**
     * Each bound is QUIZROUNDS times a per-level value, scaling it to a whole day's total. The
     * branches run top to bottom, so a score lands in the first band whose bound it stays below;
     * anything at or above the LEVEL5 product gets pink.
     */
    public static void setBackgroundShape(Context c, TextView tv, int points) {
        int id;
        if (points == NOPOINTS) {
            id = R.drawable.shape_dbtc_white;
        } else if (points < Constants.QUIZROUNDS * Constants.POINTS_LEVEL1) {
            id = R.drawable.shape_dbtc_brown;
        } else if (points < Constants.QUIZROUNDS * Constants.POINTS_LEVEL2) {
            id = R.drawable.shape_dbtc_teal;
        } else if (points < Constants.QUIZROUNDS * Constants.POINTS_LEVEL3) {
            id = R.drawable.shape_dbtc_deeppurple;
        } else if (points < Constants.QUIZROUNDS * Constants.POINTS_LEVEL4) {
            id = R.drawable.shape_dbtc_blue;
        } else if (points < Constants.QUIZROUNDS * Constants.POINTS_LEVEL5) {
            id = R.drawable.shape_dbtc_deeporange;
        } else {
            id = R.drawable.shape_dbtc_pink;
        }
        tv.setBackgroundDrawable(c.getResources().getDrawable(id));
    }

    private void setTextPoints(TextView tv, int points) {
        tv.setText(String.valueOf(points));
    }

    private void setTextDate(TextView tv) {
        tv.setTextColor(Color.GRAY);
        tv.setText(DateDisplayFormat.getFormattedDateForToday("dd.MM."));
    }

    private void _addView(ViewGroup l, View v, int width) {
        // One dp converted to pixels, used as the margin on every side.
        int pix = Metrics.getPixelForDP(mContext, 1);

        // Both horizontal margins are taken out so button plus margins still fill the requested
        // width. For example, width 100 with pix 3 gives a 94px button with 3px on each side.
        // MATCH_PARENT is a negative constant and must pass unchanged.
        if (width != ViewGroup.LayoutParams.MATCH_PARENT) {
            width = width - (pix * 2);
        }

        // Height always fills the parent layout.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                width,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        p.setMargins(pix, pix, pix, pix);

        v.setLayoutParams(p);
        l.addView(v);
    }

}
