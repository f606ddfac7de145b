package app.text.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

import java.util.HashMap;

import app.prefs3.ConfigManager;
import app.statistics.StatisticsReporter;
import video.yixia.tv.lab.device.MpStatusBarCompat;

/**
 * Keeps a page's status bar in step with the theme and the screen: dark status bar text on the
 * day theme, light text on the night theme ("kg_black_theme_model") or on a dark page colour, and
 * no status bar while a page is in landscape.
 */
public class PageStatistics {

    public static boolean isNightTheme() {
        return ConfigManager.getInstance().getBoolean("kg_black_theme_model", false);
    }

    public static void setStatusBarCompat(Activity activity) {
        if (activity != null) {
            MpStatusBarCompat.getInstance().updateImmersiveStatus(activity, !isNightTheme());
        }
    }

    public static void applyStatusBarColor(Activity activity) {
        setStatusBarCompat(activity);
    }

    public static void setStatusBarColor(Activity activity) {
        setStatusBarCompat(activity);
    }

    public static void onThemeChanged(Activity activity) {
        setStatusBarCompat(activity);
    }

    /**
     * A page with its own status bar colour; dark colours get light text.
     */
    public static void track(String color, Activity activity) {
        if (activity == null) {
            return;
        }
        int value;
        try {
            value = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            setStatusBarCompat(activity);
            return;
        }
        double luminance = (0.299 * Color.red(value) + 0.587 * Color.green(value) + 0.114 * Color.blue(value)) / 255;
        MpStatusBarCompat.getInstance().updateImmersiveStatus(activity, luminance > 0.5, value);
    }

    /**
     * Landscape hides the status bar; portrait brings it back with the theme's text colour.
     */
    public static void onOrientationChanged(Activity activity, boolean landscape) {
        if (activity == null) {
            return;
        }
        if (landscape) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setStatusBarCompat(activity);
        }
    }

    /** A user page has been shown with its header filled in: the "myPage_show" event. */
    public static void report() {
        StatisticsReporter.sendStatistic("myPage_show", new HashMap<String, String>());
    }

    public static void apply(Activity activity, boolean landscape) {
        onOrientationChanged(activity, landscape);
    }
}
