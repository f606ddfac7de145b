package app.layout.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import skin.SkinConfig;

/**
 * The status bar of a page as its H5 content asks for it: shown or hidden (full screen), dark or
 * light text, and its background colour.
 */
public class HttpCache {

    /** Shows the status bar (true) or lays the page over the whole screen without it. */
    public static void setStatusBarEnabled(Activity activity, boolean enabled) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (enabled) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Dark text and icons on the status bar (Android 6 and later; earlier ones keep light text). */
    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        SkinConfig.setStatusBarColor(activity, color);
    }
}
