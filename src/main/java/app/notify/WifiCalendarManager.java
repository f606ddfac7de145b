/*
 * Registers broadcast receivers on the application context and forwards screen events to a
 * Listener. ScreenStateReceiver turns screen-on, screen-off, unlock and home-key broadcasts into
 * codes 1, 0, 2 and 3. On Android N and later, one WifiCalendarReceiver instance is also
 * registered under two filters: one for network, time and two custom actions, and one for package
 * add and remove. register skips any receiver it already holds, and unregister releases and clears
 * both so that register can create them again.
 */
package app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.kg.v1.notification.WifiCalendarReceiver;

import video.yixia.tv.lab.logger.DebugLog;

public class WifiCalendarManager {

    public static final String REASON_HOME_KEY = "homekey";
    public ScreenStateReceiver screenReceiver;
    public Listener listener;
    public Context context;
    public WifiCalendarReceiver calendarReceiver;

    public WifiCalendarManager(Context context,
                               Listener listener) {
        // Keeps the application context, so the registrations do not depend on the lifetime of the
        // context passed in.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * 注销监听器
     */
    public void unregister() {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }

        if (calendarReceiver != null) {
            // A single unregisterReceiver call removes the receiver from both of the filters it
            // was registered with.
            context.unregisterReceiver(calendarReceiver);
            calendarReceiver = null;
        }
    }

    /**
     * 注册监听器
     */
    public void register() {

        if (screenReceiver == null) {
            IntentFilter itf = new IntentFilter();
            itf.addAction(Intent.ACTION_SCREEN_ON);// 开屏
            itf.addAction(Intent.ACTION_SCREEN_OFF);// 锁屏
            itf.addAction(Intent.ACTION_USER_PRESENT);// 解锁
            itf.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);// 三键监听
            screenReceiver = new ScreenStateReceiver();
            context.registerReceiver(screenReceiver, itf);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && calendarReceiver == null) {
            IntentFilter itf = new IntentFilter();
            // Package broadcasts carry a package: data URI, so their filter needs the package
            // scheme to match. Keeping them in a separate filter lets the other actions, which
            // carry no data, match a filter with no scheme.
            IntentFilter pkgItf = new IntentFilter();
            pkgItf.addAction(Intent.ACTION_PACKAGE_REMOVED);
            pkgItf.addAction(Intent.ACTION_PACKAGE_ADDED);
            itf.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            itf.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            itf.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            itf.addAction(Intent.ACTION_TIME_CHANGED);
            itf.addAction("tv.yixia.bobo.ADD_APK_DOWNLOAD");
            itf.addAction("tv.yixia.bobo.WIFI_CALENDAR_CLOSE");
            pkgItf.addDataScheme("package");
            calendarReceiver = new WifiCalendarReceiver();
            context.registerReceiver(calendarReceiver, itf);
            context.registerReceiver(calendarReceiver, pkgItf);
        }
    }

    /**
     * 通知事件
     */
    private void notifyListener(int action) {
        // With a null listener, every event is dropped.
        if (listener != null) {
            listener.onScreenEvent(action);
        }
    }

    /**
     * 监听回调
     */
    public interface Listener {
        void onScreenEvent(int action);
    }

    /**
     * 开屏、锁屏、解锁
     */
    public class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (DebugLog.isDebug()) {
                DebugLog.d("WifiCalendarNotification", "onReceive action = " + action);
            }

            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                notifyListener(1);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                notifyListener(0);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                notifyListener(2);
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) { // 三键
                // Only a reason of homekey, in any letter case, yields code 3. Other reasons and a
                // missing extra are ignored.
                String reason = intent.getStringExtra("reason");
                if (DebugLog.isDebug()) {
                    DebugLog.d("WifiCalendarNotification", "onReceive reason = " + reason);
                }
                if (REASON_HOME_KEY.equalsIgnoreCase(reason)) {
                    notifyListener(3);
                }
            }
        }
    }

}
