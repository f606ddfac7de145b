package video.yixia.tv.lab.system;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Screen orientation, context validity and play-time labels for the player screens.
 */
public final class CommonTools {

    private CommonTools() {
    }

    /** True when the context's screen is in landscape. */
    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Turns the activity to landscape ({@code toLandscape}) or back to portrait. */
    public static void changeScreenOrientation(Activity activity, boolean toLandscape) {
        if (!isValidContext(activity)) {
            return;
        }
        activity.setRequestedOrientation(toLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Turns the activity to landscape, the top to the left when {@code clockwise}, else reversed. */
    public static void changeScreenOrientationToLand(Activity activity, boolean clockwise) {
        if (!isValidContext(activity)) {
            return;
        }
        activity.setRequestedOrientation(clockwise ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
    }

    /** False for null, or for an activity (also behind a wrapper) that is finishing or destroyed. */
    public static boolean isValidContext(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        while (!(base instanceof Activity) && base instanceof ContextWrapper
                && ((ContextWrapper) base).getBaseContext() != null
                && ((ContextWrapper) base).getBaseContext() != base) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            if (activity.isFinishing()) {
                return false;
            }
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
        }
        return true;
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String StringForTime(int timeMs) {
        return StringForTime((long) timeMs);
    }

    public static String StringForTime(long timeMs) {
        long totalSeconds = Math.max(0, timeMs) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /** Milliseconds as seconds with one decimal ("3.5"), for the dot editor's time marks. */
    public static String StringForTimeAccurate(int timeMs) {
        return String.format(Locale.US, "%.1f", Math.max(0, timeMs) / 1000f);
    }
}
