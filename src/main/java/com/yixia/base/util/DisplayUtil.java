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

    public static int getScreenWidth(android.content.Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The screen's width in pixels: the side of the square previews. */
    public static int getScreenSize(android.content.Context context) {
        return getScreenWidth(context);
    }

    /** A count as shown under a video: as it is below 10000, else in 万 with one decimal (12345 → 1.2万). */
    public static String formatCount(Long count) {
        long value = count == null ? 0 : count;
        if (value < 10000) {
            return String.valueOf(value);
        }
        return String.format(java.util.Locale.CHINA, "%.1f万", value / 10000.0);
    }

    /** The status bar's height in pixels, as the system's "status_bar_height" dimension gives it; 0 without one. */
    public static int getStatusBarHeight(android.content.Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(android.content.Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Closes the soft keyboard over the page's focused view. */
    public static void hideSoftInput(Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        if (focus != null) {
            android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /** The CPU's top clock in MHz, as the kernel gives it (kHz in cpuinfo_max_freq); "" when it gives none. */
    public static String getCpuMHz() {
        String khz = readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        try {
            return String.valueOf(Long.parseLong(khz.trim()) / 1000);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The number of processors. */
    public static int getCpuProcessor() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The memory's size in MB (MemTotal of /proc/meminfo); 0 when it cannot be read. */
    public static long getMemCapacity() {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024;
                }
            }
        } catch (java.io.IOException | NumberFormatException e) {
            DebugUtil.log("DisplayUtil", "meminfo: " + e);
        }
        return 0;
    }

    private static String readFirstLine(String path) {
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line;
        } catch (java.io.IOException e) {
            return "";
        }
    }

    /** The screen's density (pixels per dp) as the system reports it. */
    public static float getDensity(android.content.Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** The phone's IMEI; empty when there is no telephony or the app may not read it. */
    public static String getImei(android.content.Context context) {
        try {
            android.telephony.TelephonyManager manager = (android.telephony.TelephonyManager)
                    context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The Wi-Fi adapter's MAC address; empty when Wi-Fi gives none. */
    public static String getWifiMac(android.content.Context context) {
        android.net.wifi.WifiManager manager = (android.net.wifi.WifiManager)
                context.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /** Opens the soft keyboard for the given input. */
    public static void showKeyboard(Activity activity, android.widget.EditText input) {
        android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(input, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }

    /** Closes the soft keyboard of the given input. */
    public static void hideKeyboard(Activity activity, android.widget.EditText input) {
        android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
