/*
 * Routes each broadcast the persistent bar listens for to the shared WifiCalendarNotification. The
 * close action stores a closed flag and cancels the bar. The three network actions re-post the bar
 * with the current Wi-Fi state, and clock and package changes make it redraw. The download action
 * opens the configured link in whatever app handles it, and any other action is logged and
 * ignored.
 */
package com.kg.v1.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.notify.NotificationConfig;
import app.notify.WifiCalendarNotification;
import app.prefs3.AppPreferences;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 常驻通知栏的广播: its close button (the bar is closed until the app opens it again), Wi-Fi and network
 * changes (the bar's Wi-Fi line follows them), the clock set (the date line) and apps added or removed
 * (the recommended app's entry), and the recommended app's download.
 */
public class WifiCalendarReceiver extends BroadcastReceiver {

    public static final String ACTION_CLOSE = "tv.yixia.bobo.WIFI_CALENDAR_CLOSE";
    public static final String ACTION_ADD_APK_DOWNLOAD = "tv.yixia.bobo.ADD_APK_DOWNLOAD";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent and an intent with no action both end here, before anything is logged or
        // fetched.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        DebugLog.d(WifiCalendarNotification.LOG_TAG, "WifiCalendarReceiver " + action);
        WifiCalendarNotification bar = WifiCalendarNotification.getInstance(context.getApplicationContext());
        if (ACTION_CLOSE.equals(action)) {
            // The flag goes into the app's preferences, so the closed state lasts after the bar
            // itself is cancelled.
            AppPreferences.getInstance().putBoolean(AppPreferences.wifiCalendarClosed, true);
            bar.cancelNotification();
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)
                || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)
                || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // The Wi-Fi state is read afresh from the connectivity service rather than from the
            // intent's extras, so all three actions report the state at delivery.
            bar.postNetChange(isWifiConnected(context));
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            bar.refreshNotification();
        } else if (ACTION_ADD_APK_DOWNLOAD.equals(action)) {
            NotificationConfig config = WifiCalendarNotification.parseNotificationConfig();
            if (config != null && !TextUtils.isEmpty(config.perfectDownloadUrl)) {
                Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(config.perfectDownloadUrl));
                // A receiver's context is not an activity, so the new-task flag is needed to start
                // one from here.
                download.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // With no app able to view the link, startActivity throws; the failure is only
                // logged.
                try {
                    context.startActivity(download);
                } catch (Exception e) {
                    DebugLog.w(WifiCalendarNotification.LOG_TAG, "no app downloads " + config.perfectDownloadUrl);
                }
            }
        }
    }

    /**
     * Returns false when the connectivity service or its Wi-Fi entry is missing, and true only
     * when that entry reports connected.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager == null ? null : manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi != null && wifi.isConnected();
    }
}
