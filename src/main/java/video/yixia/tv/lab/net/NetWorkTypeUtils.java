/*
 * Classifies the device's active connection into one NetworkStatus, which carries both the label
 * used in reports and the numeric code used in request parameters. Every public query goes through
 * getNetworkStatus, so the label, the code and the yes/no checks agree with each other. The state
 * is read fresh from ConnectivityManager on each call and nothing is cached. A null context, a
 * missing service or a RuntimeException while reading all give no network info, which
 * getNetworkStatus reports as OFF and isNetworkAvailable as false.
 */
package video.yixia.tv.lab.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current network as the app reports and reacts to it: off, Wi-Fi, or mobile by generation.
 * Read from {@link ConnectivityManager}; any failure to read counts as off.
 */
public final class NetWorkTypeUtils {

    /**
     * Each status pairs a label with a code. getNetWorkType and getNetworkType hand these values
     * out, so changing either one changes what the server receives.
     */
    public enum NetworkStatus {
        OFF("none", 0),
        WIFI("wifi", 1),
        MOBILE_2G("2g", 2),
        MOBILE_3G("3g", 3),
        MOBILE_4G("4g", 4),
        MOBILE_UNKNOWN("mobile", 5);

        private final String label;
        private final int code;

        NetworkStatus(String label, int code) {
            this.label = label;
            this.code = code;
        }

        public String getLabel() {
            return label;
        }

        public int getCode() {
            return code;
        }
    }

    private NetWorkTypeUtils() {
    }

    /**
     * Returns null instead of throwing, so a failed read and a disconnected device look the same
     * to the callers.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static NetworkStatus getNetworkStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Network info can exist for a network that is still connecting, so only a connected one
        // counts.
        if (info == null || !info.isConnected()) {
            return NetworkStatus.OFF;
        }
        switch (info.getType()) {
            // Ethernet is reported as WIFI, so judgeWifi is also true on a wired connection.
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkStatus.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileGeneration(info.getSubtype());
            // A connected network that is neither Wi-Fi, Ethernet nor mobile, such as a VPN or a
            // Bluetooth tether, is reported as MOBILE_UNKNOWN, with label "mobile" and code 5.
            default:
                return NetworkStatus.MOBILE_UNKNOWN;
        }
    }

    private static NetworkStatus mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkStatus.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetworkStatus.MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // NR is grouped with LTE, so a 5G connection is reported as "4g" with code 4. There is
            // no separate 5G status.
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkStatus.MOBILE_4G;
            // Subtypes not listed above, including NETWORK_TYPE_UNKNOWN, give "mobile" and code 5.
            default:
                return NetworkStatus.MOBILE_UNKNOWN;
        }
    }

    /** The network as a report label: "none", "wifi", "2g", "3g", "4g" or "mobile". */
    public static String getNetWorkType(Context context) {
        return getNetworkStatus(context).getLabel();
    }

    /** The network as a number for request parameters: 0 none, 1 Wi-Fi, 2-4 mobile generation, 5 other. */
    public static String getNetworkType(Context context) {
        return String.valueOf(getNetworkStatus(context).getCode());
    }

    public static boolean judgeWifi(Context context) {
        return getNetworkStatus(context) == NetworkStatus.WIFI;
    }

    public static boolean is4G(Context context) {
        return getNetworkStatus(context) == NetworkStatus.MOBILE_4G;
    }
}
