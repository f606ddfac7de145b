/*
 * Gathers static helpers that fill request parameters and reach system features. Identity values
 * (device id, IMEI, phone number, Android ID, user agent and IP) are kept in volatile static
 * fields after a successful read. Reads that need READ_PHONE_STATE check the permission first and
 * store "" when it is missing, and the refresh overloads read again. App and build values are read
 * on each call. The system-screen openers share one start method that adds FLAG_ACTIVITY_NEW_TASK
 * for non-activity contexts and reports a failed start as false. Most lookups that can throw catch
 * the error and return "", null, 0 or false instead.
 */
package video.yixia.tv.lab.system;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import video.yixia.tv.lab.thread.ThreadPools;

/**
 * Device, app and system-settings helpers: identity values for request parameters (read once and
 * kept; a value the system refuses, for want of a permission, is "" until asked again with
 * {@code refresh}), app version, display density, IP address, and the system screens the app
 * sends the user to.
 */
public class CommonUtils {

    /** Told the device's IP address after a network change. */
    public interface OnUpdateIpCacheListener {
        /**
         * Called with the address that updateIpCacheWhenNetChange reads, or "" when no IPv4
         * address was found.
         */
        void onUpdateIpCahce(String ip);
    }

    /**
     * These caches are shared by all callers. Volatile makes a value written on the pool thread
     * visible to readers on other threads, though two first reads at the same moment may both
     * query the system.
     */
    private static volatile String sDeviceId;
    private static volatile String sImei;
    private static volatile String sPhoneNumber;
    private static volatile String sAndroidId;
    private static volatile String sUserAgent;
    private static volatile String sIpCache;

    protected CommonUtils() {
    }

    // ---- permissions, clipboard, coding ------------------------------------------------------------

    public static boolean checkPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        try {
            // Checks the running process's own pid and uid, so it answers whether this app holds
            // the permission. A revoked runtime permission reads as denied.
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void copyWordsToClipboard(Context context, CharSequence text) {
        if (context == null || text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // "a%20b" becomes "a b". A "+" also becomes a space, because URLDecoder decodes form
            // encoding.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed escape such as a trailing "%4" throws IllegalArgumentException, and the
            // text comes back unchanged.
            return text;
        }
    }

    public static int dipToPx(Context context, float dip) {
        return UIUtils.dipToPx(context, dip);
    }

    public static int dipToPx(Context context, int dip) {
        return UIUtils.dipToPx(context, dip);
    }

    // ---- identity --------------------------------------------------------------------------------

    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getAndroidID(Context context) {
        if (sAndroidId == null && context != null) {
            try {
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                // A null id is stored as "" so later calls do not query again. A read that throws
                // is not stored, so the next call tries again.
                sAndroidId = id == null ? "" : id;
            } catch (RuntimeException e) {
                return "";
            }
        }
        return sAndroidId == null ? "" : sAndroidId;
    }

    public static String getAndroidDeviceId(Context context) {
        return getAndroidDeviceId(context, false);
    }

    /** The phone's device id; {@code refresh} reads it again (after the permission was granted). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getAndroidDeviceId(Context context, boolean refresh) {
        // An empty cached value is read again on every call, so a permission granted later is
        // picked up even without refresh.
        if (refresh || TextUtils.isEmpty(sDeviceId)) {
            String value = "";
            TelephonyManager manager = telephony(context);
            // Without READ_PHONE_STATE the system call is skipped and "" is cached.
            if (manager != null && checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                try {
                    value = manager.getDeviceId();
                } catch (RuntimeException e) {
                    value = "";
                }
            }
            sDeviceId = value == null ? "" : value;
        }
        return sDeviceId;
    }

    public static String getAndroidImei(Context context) {
        return getAndroidImei(context, false);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getAndroidImei(Context context, boolean refresh) {
        if (refresh || TextUtils.isEmpty(sImei)) {
            String value = "";
            TelephonyManager manager = telephony(context);
            // getImei exists from API 26. Below that the value is "" and getIMEI falls back to the
            // device id.
            if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                try {
                    value = manager.getImei();
                } catch (RuntimeException e) {
                    value = "";
                }
            }
            sImei = value == null ? "" : value;
        }
        return sImei;
    }

    public static String getIMEI(Context context) {
        String imei = getAndroidImei(context);
        // Prefers the IMEI and falls back to getAndroidDeviceId when the IMEI is empty.
        return TextUtils.isEmpty(imei) ? getAndroidDeviceId(context) : imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getUserPhoneNumber(Context context, boolean refresh) {
        // Unlike the device id and IMEI, an empty number stays cached because only null triggers a
        // read. Only refresh reads it again.
        if (refresh || sPhoneNumber == null) {
            String value = "";
            TelephonyManager manager = telephony(context);
            if (manager != null && checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                try {
                    value = manager.getLine1Number();
                } catch (RuntimeException e) {
                    value = "";
                }
            }
            sPhoneNumber = value == null ? "" : value;
        }
        return sPhoneNumber;
    }

    public static String getSimOperatorInfo(Context context) {
        TelephonyManager manager = telephony(context);
        if (manager == null) {
            return "";
        }
        try {
            // The SIM's MCC and MNC as one digit string, empty when no SIM is ready.
            String operator = manager.getSimOperator();
            return operator == null ? "" : operator;
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---- app -------------------------------------------------------------------------------------------

    private static PackageInfo ownPackage(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Reads this app's own package, so NameNotFoundException is not expected here. The
            // catch covers failures of the package manager itself.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getAppPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = ownPackage(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = ownPackage(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static PackageInfo getPackageInfoFromApkFilePath(PackageManager packageManager, String apkPath) {
        if (packageManager == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        try {
            // GET_ACTIVITIES also fills in the archive's activity list. The result is null when
            // the file is not a package that can be parsed.
            return packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isIntentAvailable(Intent intent, Context context) {
        if (intent == null || context == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity can reach with an implicit intent.
        List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    /** The WebView's user agent (the system default when the WebView cannot be asked). */
    public static String getUserAgent(Context context) {
        // Computed once per process. Later calls return the stored string.
        if (sUserAgent == null) {
            String agent = null;
            try {
                agent = WebSettings.getDefaultUserAgent(context);
            } catch (RuntimeException | LinkageError e) {
                agent = null;
            }
            if (TextUtils.isEmpty(agent)) {
                // Falls back to the http.agent system property, or "" when that is unset too. Even
                // an empty result is cached.
                agent = System.getProperty("http.agent", "");
            }
            sUserAgent = agent;
        }
        return sUserAgent;
    }

    // ---- device ------------------------------------------------------------------------------------

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getCPUType() {
        String[] abis = Build.SUPPORTED_ABIS;
        // The first entry is the most preferred ABI, for example "arm64-v8a".
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    public static int getOSVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguageCode(Context context) {
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().locale;
        return locale == null ? "" : locale.getLanguage();
    }

    /** The display's scale factor as a whole number ("2", "3"). */
    public static String getDeviceDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates, so a density of 2.75 gives "2" and 3.5 gives "3".
        return String.valueOf((int) metrics.density);
    }

    /** The display's density in dots per inch ("480"). */
    public static String getDeviceDensityDpi(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /** Pixels per inch of the app's display, as read at start-up (the main screen's metrics). */
    public static String getPPIFromCache() {
        // Reads the system resources, not a given context, and averages the x and y dpi with
        // rounding. For example, 401.0 and 402.0 average to 401.5, which rounds to "402".
        DisplayMetrics metrics = android.content.res.Resources.getSystem().getDisplayMetrics();
        return String.valueOf(Math.round((metrics.xdpi + metrics.ydpi) / 2f));
    }

    /** A readable summary of the device for the engineer screen. */
    public static String getDeviceInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append("brand=").append(getDeviceBrand())
                .append("; model=").append(getDeviceModel())
                .append("; manufacturer=").append(getDeviceManufacture())
                .append("; os=").append(getOSVersionName()).append('(').append(getOSVersionCode()).append(')')
                .append("; cpu=").append(getCPUType());
        // Without a context, only the build values are listed.
        if (context != null) {
            builder.append("; dpi=").append(getDeviceDensityDpi(context))
                    .append("; app=").append(getAppVersionName(context)).append('(')
                    .append(getAppVersionCode(context)).append(')');
        }
        return builder.toString();
    }

    /** Build values the player uses to choose a decoder. */
    public static Map<String, Object> getBuildInfoInMapForCheckPlayDecodeType() {
        Map<String, Object> map = new HashMap<>();
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("hardware", Build.HARDWARE);
        map.put("board", Build.BOARD);
        // The SDK level is converted to a string so that every value in the map is a string.
        map.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        map.put("cpu_abi", getCPUType());
        return map;
    }

    /** True while the screen is on and not locked. */
    public static boolean isUserPresent(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing PowerManager counts as screen on, so the result then depends only on the
        // keyguard.
        boolean screenOn = power == null || power.isInteractive();
        boolean locked = keyguard != null && keyguard.isKeyguardLocked();
        return screenOn && !locked;
    }

    /** Where the anchor view sits inside {@code parent}: {x, y} in the parent's coordinates. */
    public static int[] getLocationByViewParent(ViewGroup parent, View anchor) {
        int[] parentLocation = new int[2];
        int[] anchorLocation = new int[2];
        if (parent == null || anchor == null) {
            // When either view is missing, the result is {0, 0}.
            return anchorLocation;
        }
        parent.getLocationInWindow(parentLocation);
        anchor.getLocationInWindow(anchorLocation);
        // Both positions are in window coordinates, so their difference is the anchor's offset
        // inside the parent. For example, a parent at (0, 200) and an anchor at (30, 260) give
        // {30, 60}.
        return new int[]{anchorLocation[0] - parentLocation[0], anchorLocation[1] - parentLocation[1]};
    }

    // ---- IP address ---------------------------------------------------------------------------------

    public static String getIpAddressString() {
        // Read once on first use. After that, only updateIpCacheWhenNetChange replaces the value,
        // so after a network switch it shows the old address until that runs.
        if (sIpCache == null) {
            sIpCache = readIpAddress(false);
        }
        return sIpCache;
    }

    /** The address of the mobile data interface when there is one, else any other. */
    public static String getIpAddressStringCellularFirst() {
        // Not cached: the mobile interfaces are scanned on every call, and the cached address from
        // any interface is the fallback.
        String cellular = readIpAddress(true);
        return TextUtils.isEmpty(cellular) ? getIpAddressString() : cellular;
    }

    /** Reads the address again off the calling thread and tells the listener on that thread. */
    public static void updateIpCacheWhenNetChange(final OnUpdateIpCacheListener listener) {
        // The interface scan runs inside the task posted to ThreadPools. The listener is called in
        // that same task, after the cache has been written.
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                sIpCache = readIpAddress(false);
                if (listener != null) {
                    listener.onUpdateIpCahce(sIpCache);
                }
            }
        });
    }

    private static String readIpAddress(boolean cellularOnly) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName() == null ? "" : networkInterface.getName();
                // Interfaces whose names start with these prefixes count as mobile data. In
                // cellular-only mode, all other interfaces are skipped.
                boolean cellular = name.startsWith("rmnet") || name.startsWith("ccmni") || name.startsWith("pdp");
                if (cellularOnly && !cellular) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Only non-loopback IPv4 addresses count. The first one found on the first
                    // matching interface is returned, so the result follows the order in which the
                    // interfaces are listed.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            // no interfaces readable
        }
        return "";
    }

    // ---- content -----------------------------------------------------------------------------------

    /** The file path behind a picked content or file uri; null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // A file uri already carries its path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any other scheme, such as http, has no local path.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            // Asks only for the DATA column. A provider that does not expose it returns no such
            // column, or a null value.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider left the column out.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The finally block closes the cursor on every exit, including the return inside the
            // try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // ---- system screens ------------------------------------------------------------------------------

    private static boolean start(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added in that case. An activity opens the screen in its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Opens the app store page of {@code packageName}. */
    public static boolean doDownloadFromMarket(Context context, String packageName) {
        // When no app handles market: uris, startActivity throws and the result is false.
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /** Opens the system page of the app (permissions, notifications, storage). */
    public static boolean showAppDetail(Context context, String packageName) {
        // The package: uri selects which app's details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        return start(context, intent);
    }

    /** Opens the setting that lets this app install other apps; false when the system has none. */
    public static boolean showAppInstallDetail(Context context) {
        // The per-app screen for installing unknown apps exists from Android 8.0. On earlier
        // versions the method returns false without starting anything.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + context.getPackageName()));
        return start(context, intent);
    }

    /** Opens the app's notification settings, or one channel's when {@code channelId} is given. */
    public static boolean openNotificationSetting(Context context, String channelId) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        Intent intent;
        if (TextUtils.isEmpty(channelId)) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            // With a channel id, that channel's own page opens. The app package extra below is set
            // in both cases.
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        }
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        return start(context, intent);
    }

    public static boolean openWifiSetting(Context context) {
        return start(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    // ---- cpu ---------------------------------------------------------------------------------------

    /**
     * The value of one field of /proc/cpuinfo (e.g. "Hardware"); "" when the file or the field is
     * missing.
     */
    public static String getCpuInfo(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        java.io.BufferedReader reader = null;
        try {
            reader = new java.io.BufferedReader(new java.io.FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // The text before the first colon is trimmed and compared exactly, so "Hardware\t:
                // X" matches the key "Hardware" and yields "X". The check colon > 0 skips lines
                // that begin with a colon.
                if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                    // Only the first matching line is used.
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (java.io.IOException | RuntimeException e) {
            // not readable here
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (java.io.IOException ignore) {
                }
            }
        }
        return "";
    }
}
