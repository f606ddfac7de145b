/*
 * Each check asks ConnectivityManager afresh for the active network through the application
 * context, so results reflect the moment of the call and nothing is cached. Every method returns
 * false when there is no active network.
 */
package yixia.lib.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.AppContext;

/**
 * 当前网络的状态（应用的 Context）：是否连着、是否 wifi、是否移动网络。
 */
public final class NetWorkUtils {

    private NetWorkUtils() {
    }

    private static NetworkInfo active() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service is treated like having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = active();
        // isAvailable can be true while the network is still connecting, so this can differ from
        // isConnected.
        return info != null && info.isAvailable();
    }

    public static boolean isWifi() {
        NetworkInfo info = active();
        // Requires a connected network, not just an available one, before the type is checked.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile() {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
