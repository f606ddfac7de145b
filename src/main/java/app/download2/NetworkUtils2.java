/*
 * Reads the device's active network from ConnectivityManager and TelephonyManager and reduces it
 * to what callers need: a lower-cased type or extra-info name, a string code, a NetworkStatus
 * value, or a yes/no check. Most methods start from getActiveNetworkInfo2, which returns null for
 * a missing or unavailable network, so they treat null as offline. is3GOrAbove looks only at the
 * telephony type, and getNetworkTypeName queries ConnectivityManager itself.
 */
package app.download2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.download.v1.utils.NetworkStatus;

/**
 * 网络相关的工具类
 */
public class NetworkUtils2 {

    public static final int timeoutSeconds = 15;

    /**
     * 取当前可用的网络信息，无可用网络时返回null
     *
     * @param context
     * @return
     */
    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        // Any exception, such as one from a null context, is swallowed and yields null, the same
        // as having no usable network.
        NetworkInfo result = null;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            // A network that is present but not available is treated as no network.
            if (null != netinfo && netinfo.isAvailable()) {
                result = netinfo;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 网络类型名称
     *
     * @param ctx
     * @return
     */
    public static String getNetworkTypeName(Context ctx) {
        if (ctx == null) return null;
        String typeName = null;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            // Any failure, such as having no active network, lands in the catch and returns null.
            // Wifi gives "wifi".
            typeName = activeNetInfo.getTypeName().toLowerCase();
            if (!"wifi".equalsIgnoreCase(typeName)) {
                // For other types, the lower-cased extra info replaces the type name. If the extra
                // info is null, the exception leaves the lower-cased type name in place.
                typeName = activeNetInfo.getExtraInfo().toLowerCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return typeName;
    }

    /**
     * 网络类型
     * WiFi 1
     * 2G GPRS 2
     * 2G EDGE 3
     * 3G UMTS 4
     * 3G HSDPA 5
     * 3G HSUPA 6
     * 3G HSPA 7
     * 2G CDMA 8
     * 3G EVDO_0 9
     * 3G EVDO_A 10
     * 1xRTT 11
     * 3G HSPAP 12
     * 4G LTE 14
     * 其他移动网络 -1
     *
     * @param context
     * @return
     */
    public static String getNetworkTypeCode(Context context) {
        // Returns "" for a null context and when there is no usable network. It also returns ""
        // for a network that is neither wifi nor mobile.
        if (context == null) return "";
        NetworkInfo info = getActiveNetworkInfo2(context);
        String code = "";
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                code = "1";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager manager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // The raw type is mapped to the code table above. For example, 13 gives "14" and
                // 15 gives "12". Unlisted types such as 11, 12 or 14 give "-1", as does 0.
                int type = manager.getNetworkType();
                switch (type) {
                    case 0:
                        code = "-1";
                        break;
                    case 1://GPRS，2G
                        code = "2";
                        break;
                    case 2://EDGE(2G网络下的速率叫做EDGE，中文叫做“增强型数据速率GSM演进技术”)
                        code = "3";
                        break;
                    case 3://UMTS,3G
                        code = "4";
                        break;
                    case 4://CDMA,2G
                        code = "8";
                        break;
                    case 5://EVDO_0
                        code = "9";
                        break;
                    case 6://EVDO_A
                        code = "10";
                        break;
                    case 7://1xRTT
                        code = "11";
                        break;
                    case 8://3G
                        code = "5";
                        break;
                    case 9://3G
                        code = "6";
                        break;
                    case 10://3G
                        code = "7";
                        break;
                    case 13://4G长期演进
                        code = "14";
                        break;
                    case 15://3G
                        code = "12";
                        break;
                    default:
                        code = "-1";
                        break;
                }
            }
        }
        return code;
    }

    /**
     * 取得网络类型
     *
     * @param ctx 上下文
     * @return 网络类型标识
     */
    public static NetworkStatus getNetworkStatus(Context ctx) {
        NetworkInfo info = getActiveNetworkInfo2(ctx);
        if (info == null)
            return NetworkStatus.OFF;

        if (ConnectivityManager.TYPE_WIFI == info.getType())
            return NetworkStatus.WIFI;

        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only GPRS, EDGE and CDMA count as 2G. Every other non-wifi network, including LTE and
        // unknown types, is reported as MOBILE_3G.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkStatus.MOBILE_2G;
            default:
                return NetworkStatus.MOBILE_3G;
        }
    }

    /**
     * 取得网络类型，详细到3G和4G
     *
     * @param ctx 上下文
     * @return 网络类型标识
     */
    public static NetworkStatus getNetworkStatusDetailed(Context ctx) {
        NetworkInfo info = getActiveNetworkInfo2(ctx);
        if (info == null)
            return NetworkStatus.OFF;

        if (ConnectivityManager.TYPE_WIFI == info.getType())
            return NetworkStatus.WIFI;

        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Matches getNetworkStatus, except that LTE is reported separately as MOBILE_4G.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkStatus.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkStatus.MOBILE_4G;
            default:
                return NetworkStatus.MOBILE_3G;
        }
    }

    /**
     * 网络是否有效
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Built on getNetworkStatus, so it only checks that an available network exists, not that
        // it is connected. isConnected adds that check.
        return getNetworkStatus(context) != NetworkStatus.OFF;
    }

    /**
     * 当前网络是否为3G或以上网络
     *
     * @param context
     * @return
     */
    public static boolean is3GOrAbove(Context context) {
        // Reads only the telephony network type without looking at the active connection, so the
        // answer does not depend on whether wifi is in use.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            default:
                return true;
        }
    }

    /**
     * 当前是否是wap方式上网
     *
     * @param context
     * @return
     */
    public static boolean isWap(Context context) {
        String netTypeName = getNetworkTypeName(context);
        // True only when getNetworkTypeName returns exactly "3gwap", which happens only for a
        // non-wifi network whose lower-cased extra info is that string.
        if ("3gwap".equals(netTypeName))
            return true;
        return false;
    }
    /**
     * 当前是否有可用的连接
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        // Requires a usable network that is also connected, which is stricter than
        // isNetworkAvailable.
        return info != null && info.isConnected();
    }

    /**
     * 当前可用的网络是否为wifi
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        // Checks only the type of the usable network, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
