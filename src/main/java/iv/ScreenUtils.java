/*
 * Reads screen metrics once and caches them in static fields: the status bar height from the
 * platform's dimen resource, and the screen's shorter and longer pixel sides.
 */
package iv;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {
    public static final String STATUS_BAR_HEIGHT_NAME = "status_bar_height";
    /**
     * -1 means not yet read. A missing resource caches 0, so the lookup is not repeated.
     */
    public static int statusBarHeight = -1;

    public static int screenShortSide;
    public static int screenLongSide;

    public static int getDimenByName(Resources res, String key) {
        int statusBarH = 0;
        // Looks the name up as a dimen in the android package. An id of 0 means absent and gives
        // 0.
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            statusBarH = res.getDimensionPixelSize(resourceId);
        }
        return statusBarH;
    }

    public static int getScreenShortSide(Context context) {
        // Either getter fills both sides at once, ordered so rotation does not matter: 1080x1920
        // and 1920x1080 both give short 1080 and long 1920. A null context with nothing cached
        // returns 0.
        if (screenShortSide == 0 && context != null) {
            int w = context.getResources().getDisplayMetrics().widthPixels;
            int h = context.getResources().getDisplayMetrics().heightPixels;
            screenShortSide = Math.min(w, h);
            screenLongSide = Math.max(w, h);
        }

        return screenShortSide;
    }

    public static int getStatusBarHeight(Context context) {
        // Needs a non-null context on the first call.
        if (statusBarHeight < 0) {
            statusBarHeight = getDimenByName(context.getResources(), STATUS_BAR_HEIGHT_NAME);
        }
        return statusBarHeight;
    }

    public static int getScreenLongSide(Context context) {
        if (screenLongSide == 0 && context != null) {
            int w = context.getResources().getDisplayMetrics().widthPixels;
            int h = context.getResources().getDisplayMetrics().heightPixels;
            screenShortSide = Math.min(w, h);
            screenLongSide = Math.max(w, h);
        }

        return screenLongSide;
    }
}
