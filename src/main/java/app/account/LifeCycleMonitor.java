/*
 * Watches three kinds of system broadcasts and forwards each to one StateListener: connectivity
 * and Wi-Fi changes, phone call events, and screen on, off and unlock. Each inner receiver only
 * calls back into the enclosing monitor. The monitor then reads the current state, either the call
 * state or the network status, or maps the screen action to a code, and hands the result to the
 * listener. registerReceivers and unregisterReceivers can each be called repeatedly, because every
 * receiver field is checked for null first and is cleared after unregistering. All registrations
 * go through the application context.
 */
package app.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * 用于播放页面生命周期监听：
 * 1、电话状态
 * 2、黑屏状态，UI 不可见
 * 3、网络变化
 */
public class LifeCycleMonitor {
    /**
     * Set once in the constructor to the application context, so registered receivers hold no
     * reference to an activity.
     */
    public Context context;
    /**
     * May be null; every callback path checks it before notifying, so broadcasts are then just
     * logged and dropped.
     */
    public StateListener listener;

    public LifeCycleMonitor(Context context, StateListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    //电话接听监听
    private void onPhoneStateChanged() {
        if (DebugLog.isDebug()) {
            DebugLog.d("BroadcastReceiver", "LifeCycleMonitor", "onPhone");
        }
        // The call state is queried fresh on each broadcast instead of being parsed from the
        // intent, so both the incoming and the outgoing call actions yield the current
        // TelephonyManager state.
        TelephonyManager phoneTM = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (listener != null) {
            listener.onCallState(phoneTM.getCallState());
        }
    }

    //网络变化监听
    private void onWifiStateChanged() {
        if (DebugLog.isDebug()) {
            DebugLog.d("BroadcastReceiver", "LifeCycleMonitor", "onWifiChange");
        }
        if (listener != null) {
            // The status is read from the system at delivery time, so several quick Wi-Fi and
            // connectivity broadcasts each report the latest state rather than the one that
            // triggered them.
            NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
            listener.onNetworkStatus(status);
        }
    }

    public PhoneReceiver phoneReceiver;
    public NetworkReceiver networkReceiver;
    public ScreenReceiver screenReceiver;

    /**
     * Safe to call again while registered, since each receiver is created and registered only
     * while its field is null. The phone and screen helpers catch Throwable themselves, so the
     * outer catch only sees failures from the network registration.
     */
    public void registerReceivers() {
        if (DebugLog.isDebug()) {
            DebugLog.d("BroadcastReceiver", "LifeCycleMonitor", "register BroadcastReceiver");
        }
        try {
            if (networkReceiver == null) {
                //监听网络开启关闭,在wifi和移动数据直接切换，WIFI状态下打开、关闭所引起网络状态的变化
                IntentFilter wifi = new IntentFilter();
                wifi.addAction(android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION);
                wifi.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
                networkReceiver = new NetworkReceiver();
                context.registerReceiver(networkReceiver, wifi);
            }
            //监听电话接听
            registerPhoneReceiver();
            //监听息屏
            registerScreenReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nulling the field after unregistering lets a later registerPhoneReceiver create and register
     * a fresh receiver instead of skipping it.
     */
    public void unregisterPhoneReceiver() throws Exception {
        if (phoneReceiver != null) {
            context.unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
    }

    public void unregisterScreenReceiver() throws Exception {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    /**
     * Unregisters in the order network, phone, screen inside one try block, so an exception from
     * an earlier step skips the later ones.
     */
    public void unregisterReceivers() {
        if (DebugLog.isDebug()) {
            DebugLog.d("BroadcastReceiver", "LifeCycleMonitor", "unRegister BroadcastReceiver");
        }
        try {
            if (networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }

            unregisterPhoneReceiver();
            unregisterScreenReceiver();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Maps actions to the listener's screen codes: ACTION_SCREEN_ON gives 1,
            // ACTION_SCREEN_OFF gives 0 and ACTION_USER_PRESENT gives 2. Any other action is
            // ignored.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {  // 开屏
                onScreenStateChanged(1);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {  // 锁屏
                onScreenStateChanged(0);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {  // 解锁
                onScreenStateChanged(2);
            }
        }

    }

    /**
     * Declares Exception but catches Throwable, so callers never see a failure here. A failed
     * registration leaves screenReceiver set, because the assignment comes before
     * registerReceiver.
     */
    public void registerScreenReceiver() throws Exception {
        try {
            if (screenReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                screenReceiver = new ScreenReceiver();
                context.registerReceiver(screenReceiver, filter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * All three callbacks come from BroadcastReceiver.onReceive, which runs on the main thread for
     * receivers registered without a Handler, so implementations should return quickly.
     */
    public interface StateListener {
        /**
         * 网络状态变化
         */
        void onNetworkStatus(NetWorkTypeUtils.NetworkStatus status);

        /**
         * 电话状态
         */
        void onCallState(int state);

        /**
         * 屏幕状态
         *
         * @param state 0 1 2
         *               off    on    unlock
         */
        void onScreenState(int state);
    }

    public class PhoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the intent's extras; onPhoneStateChanged asks TelephonyManager for the state
            // instead.
            onPhoneStateChanged();
        }

    }

    public void registerPhoneReceiver() throws Exception {
        try {
            if (phoneReceiver == null) {
                // 拨打电话的广播
                IntentFilter phoneFilter = new IntentFilter();
                // Listens for both incoming-call and outgoing-call actions, so either kind of call
                // triggers onCallState.
                phoneFilter.addAction("android.intent.action.PHONE_STATE");// 来电相关广播
                phoneFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");// 拨打电话相关广播
                phoneReceiver = new PhoneReceiver();
                context.registerReceiver(phoneReceiver, phoneFilter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both WIFI_STATE_CHANGED_ACTION and CONNECTIVITY_ACTION end up here and produce the
            // same kind of network status callback.
            onWifiStateChanged();
        }

    }

    // 息屏状态广播
    private void onScreenStateChanged(int state) {
        // Receives the already mapped code (0 off, 1 on, 2 unlock) from ScreenReceiver and passes
        // it through unchanged.
        if (DebugLog.isDebug()) {
            DebugLog.d("BroadcastReceiver", "LifeCycleMonitor", "onScreen status = " + state);
        }
        if (listener != null) {
            listener.onScreenState(state);
        }
    }

}
