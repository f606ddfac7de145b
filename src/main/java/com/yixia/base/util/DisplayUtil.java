package com.yixia.base.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen sizes and the screen adaptation of the app's pages.
 */
public class DisplayUtil {

    /** The width, in dp, the pages are laid out for. */
    public static final float DESIGN_WIDTH_DP = 360f;

    /**
     * Scales the activity's density so that the design width fills the screen's width; text keeps the
     * user's font scale.
     */
    public static void adjustForScreen(Activity activity) {
        DisplayMetrics system = activity.getApplication().getResources().getDisplayMetrics();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float fontScale = system.scaledDensity / system.density;
        float density = system.widthPixels / DESIGN_WIDTH_DP;
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
