package de.synorix.gui;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import de.synorix.hundertpunkte.R;

import java.util.HashMap;

/**
 * Maps a category name to its text color, background color and shape; unknown names yield a layout
 * whose getters all return 0.
 */
public class CategoryLayout {

    private static String TAG = "Quiz4CategoryLayout";
    private Context mContext;
    private static CategoryLayout cl;
    /**
     * Shared across all instances and filled once on first use; keys are lowercase and matched
     * exactly.
     */
    private static HashMap<String, FgBg> hm = new HashMap<String, FgBg>();
    private FgBg mFgbg = null;

    /**
     * Resolves colors through the first context passed in, so later theme or configuration changes
     * do not refresh the cached values.
     */
    private static void InitHashMap(Context c) {
        // wissenschaft
        hm.put("wissenschaft", new FgBg(c, R.color.white,
                R.color.material_deep_purple_500,
                R.drawable.shape_dbtc_deeppurple));
        // geschichte
        hm.put("geschichte", new FgBg(c, R.color.white, R.color.material_indigo_500,
                R.drawable.shape_dbtc_indigo));
        // zeitgeschehen
        hm.put("zeitgeschehen", new FgBg(c, R.color.white, R.color.material_pink_500,
                R.drawable.shape_dbtc_pink));
        // kultur
        hm.put("kultur", new FgBg(c, R.color.white, R.color.material_teal_500,
                R.drawable.shape_dbtc_teal));
        // erdkunde
        hm.put("erdkunde", new FgBg(c, R.color.white, R.color.material_blue_500, R.drawable.shape_dbtc_blue));
        // sport
        hm.put("sport", new FgBg(c, R.color.white, R.color.material_deep_orange_500,
                R.drawable.shape_dbtc_deeporange));
        // vermischtes
        hm.put("vermischtes", new FgBg(c, R.color.white, R.color.material_brown_500, R.drawable.shape_dbtc_brown));
    }

    private CategoryLayout(Context c, FgBg sc) {
        this.mContext = c;
        mFgbg = sc;
    }

    /**
     * Factory method for CategoryLayout
     *
     * @param c
     * @param categoryName
     * @return layout for the given category
     */
    public static CategoryLayout getInstanceWithCategory(final Context c, final String categoryName) {
        // Lazy fill: runs only while the map is empty, so the first caller's context decides the
        // cached colors.
        if (hm.size() == 0) {
            InitHashMap(c);
        }

        FgBg fgbg = null;

        // A name that is missing, including a null name, is only logged; the layout then carries a
        // null FgBg.
        if (hm.containsKey(categoryName)) {
            Log.d(TAG, "categoryName:" + categoryName + " found in color");
            fgbg = hm.get(categoryName);
        } else {
            Log.e(TAG, "category not found:" + categoryName);
        }

        // Each call makes a new instance and overwrites the static field, so it holds only the
        // most recent result.
        cl = new CategoryLayout(c, fgbg);
        return cl;
    }


    /**
     * getter for foreground color
     *
     * @return color for foreground
     */
    public int getForegroundColor() {
        // Returns 0 for unknown categories, which as an ARGB value is fully transparent black.
        int fg = 0;
        if (mFgbg != null) {
            Log.d(TAG, "getForegroundColor:" + mFgbg.getFg());
            fg = mFgbg.getFg();
        }

        return fg;
    }

    public int getBackgroundShapeId() {
        // Returns 0 for unknown categories, which is not a valid drawable id.
        int bgShapeId = 0;

        if (mFgbg != null) {
            Log.d(TAG, "getBackgroundColor:" + mFgbg.getBgShapeId());
            bgShapeId = mFgbg.getBgShapeId();
        }

        return bgShapeId;
    }

    /**
     * getter for background color
     *
     * @return color for background
     */
    public int getBackgroundColor() {
        // Returns 0 for unknown categories, which as an ARGB value is transparent.
        int bg = 0;

        if (mFgbg != null) {
            Log.d(TAG, "getBackgroundColor:" + mFgbg.getBg());
            bg = mFgbg.getBg();
        }

        return bg;
    }

    /**
     * sets foreground and background color of textview
     *
     * @param tv where to set colors
     */
    public void setTextViewColors(TextView tv) {
        tv.setTextColor(this.getForegroundColor());
        this.setBackground(tv);
    }

    /**
     * sets background color of view v
     *
     * @param v where to set color
     */
    public void setBackground(View v) {
        v.setBackgroundColor(this.getBackgroundColor());
    }

    /**
     * sets foreground color as background and background color as foreground
     * for textview
     *
     * @param tv where to set colors inverted
     */
    public void setTextViewColorsInverted(TextView tv) {
        // Swaps the two colors so the category color becomes the text color on a white fill.
        tv.setTextColor(this.getBackgroundColor());
        tv.setBackgroundColor(this.getForegroundColor());
    }

    /**
     * class to handle color for foreground and background
     */
    private static class FgBg {
        int fg;
        int bg;
        int shapeId;

        /**
         * Constructor for FgBg
         *
         * @param fg foreground color as resource id
         * @param bg background color as resource id
         */
        public FgBg(Context c, int fg, int bg, int shapeId) {
            Resources r = c.getResources();

            Log.d(TAG, "Constructor colors fg:" + fg + " bg:" + bg);
            // Resources.getColor throws Resources.NotFoundException for an id that does not exist.
            this.fg = r.getColor(fg);
            this.bg = r.getColor(bg);
            this.shapeId = shapeId;
        }

        /**
         * getter for foreground color
         *
         * @return color for foreground
         */
        public int getFg() {
            return this.fg;
        }

        /**
         * getter for background color
         *
         * @return color for background
         */
        public int getBg() {
            return this.bg;
        }

        /**
         * getter for bgshapeid
         *
         * @return resource id for background shape
         */
        public int getBgShapeId() {
            return this.shapeId;
        }
    }

    /**
     * class to handle color for foreground and background
     */
    private static class Colors {
        int fg;
        int bg;

        /**
         * Constructor for Colors
         *
         * @param fg foreground color as resource id
         * @param bg background color as resource id
         */
        public Colors(Context c, int fg, int bg) {
            Resources r = c.getResources();

            Log.d(TAG, "Constructor colors fg:" + fg + " bg:" + bg);
            this.fg = r.getColor(fg);
            this.bg = r.getColor(bg);
        }

        /**
         * Constructor for Colors
         *
         * @param fg foreground color (int Color.<color>)
         * @param bg background color (int Color.<color>)
         */
        public Colors(int fg, int bg) {
            this.fg = fg;
            this.bg = bg;
        }

        /**
         * getter for foreground color
         *
         * @return color for foreground
         */
        public int getFg() {
            return this.fg;
        }

        /**
         * getter for background color
         *
         * @return color for background
         */
        public int getBg() {
            return this.bg;
        }
    }
}
