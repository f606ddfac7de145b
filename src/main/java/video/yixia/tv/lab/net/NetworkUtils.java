package video.yixia.tv.lab.net;

import android.content.Context;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network checks under the names both apps call; the state itself comes from
 * {@link NetWorkTypeUtils}.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkTypeUtils.isNetworkAvailable(context);
    }

    /** Same as {@link #isNetworkAvailable}; the name is spelled as the callers spell it. */
    public static boolean isNetworkAvailabe(Context context) {
        return NetWorkTypeUtils.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return NetWorkTypeUtils.isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        return NetWorkTypeUtils.judgeWifi(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetWorkTypeUtils.judgeWifi(context);
    }

    public static boolean is2G(Context context) {
        return NetWorkTypeUtils.getNetworkStatus(context) == NetWorkTypeUtils.NetworkStatus.MOBILE_2G;
    }

    public static boolean is3G(Context context) {
        return NetWorkTypeUtils.getNetworkStatus(context) == NetWorkTypeUtils.NetworkStatus.MOBILE_3G;
    }

    public static boolean is4G(Context context) {
        return NetWorkTypeUtils.is4G(context);
    }

    public static String getNetWorkType(Context context) {
        return NetWorkTypeUtils.getNetWorkType(context);
    }

    /** True with a network; without one it tells the user and returns false. */
    public static boolean checkNetwork(Context context) {
        if (NetWorkTypeUtils.isNetworkAvailable(context)) {
            return true;
        }
        if (context != null) {
            Toast.makeText(context, "网络不给力，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /** The device's first non-loopback address (IPv4 only when {@code useIPv4}); "" when none. */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean ipv4 = address instanceof Inet4Address;
                    if (useIPv4 && !ipv4) {
                        continue;
                    }
                    String host = address.getHostAddress();
                    int zone = host.indexOf('%');
                    return zone < 0 ? host : host.substring(0, zone);
                }
            }
        } catch (SocketException | RuntimeException e) {
            // no interface list: no address
        }
        return "";
    }
}
