package util;

import android.content.res.Resources;

/**
 * The screen's size, read from the system display without a context.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The current width of the screen in pixels (it changes with rotation). */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
