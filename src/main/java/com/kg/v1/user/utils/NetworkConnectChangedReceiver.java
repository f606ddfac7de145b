/*
 * Reacts to system broadcasts, mainly connectivity changes: it updates user and free-flow state
 * right away, then hands off to a main-thread handler after a short debounce. onReceive creates
 * the shared NetworkChangeHandler on first use and inspects the active NetworkInfo. It then calls
 * postNetworkChanged with whether a connected network was found, and the handler carries that flag
 * in arg1. When the message fires, the handler flushes statistics, pauses pre-caching, refreshes
 * the IP cache and posts a NetworkChangedEvent on EventBus. Close-system-dialog broadcasts only
 * have their reason extra read and logged.
 */
package com.kg.v1.user.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.AppContext;
import network.MobileNetworkHelper;
import app.precache4.PreCacheController;
import app.prefs3.AppPreferences;
import app.account.StatisticCacheSync;
import app.user.UserHelper;

import com.kg.v1.eventbus.FreeFlowActivationStatus;
import com.kg.v1.eventbus.NetworkChangedEvent;
import com.kg.v1.welcome.BaseWelcomeActivity;

import org.greenrobot.eventbus.EventBus;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    public static final String TAG = "NetworkConnect";

    public final String reasonKey = "reason";
    public final String recentAppsKey = "recentapps";
    public final String homeKeyValue = "homekey";

    /**
     * Created on the first broadcast and kept, so a later broadcast can cancel the message an
     * earlier one queued.
     */
    public NetworkChangeHandler handler;

    public NetworkConnectChangedReceiver() {
        super();
    }

    /**
     * Debounces notifications: with broadcasts at 0 ms and 200 ms, the first queued message is
     * removed and one event fires at 700 ms, carrying the second broadcast's flag.
     */
    private void postNetworkChanged(boolean isReachable) {
        if (handler != null) {
            handler.removeMessages(NetworkChangeHandler.MSG_NETWORK_CHANGE);
            Message msg = handler.obtainMessage(NetworkChangeHandler.MSG_NETWORK_CHANGE);
            msg.arg1 = isReachable ? 1 : 0;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver instance may be reused across broadcasts, so the handler is built once and
        // shared.
        if (handler == null) {
            handler = new NetworkChangeHandler();
        }
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {//按键广播处理
            String reason = intent.getStringExtra(reasonKey);
            if (DebugLog.isDebug()) {
                DebugLog.e(TAG, "按键监听：" + "reason = " + reason);
            }
            TextUtils.equals(reason, homeKeyValue);

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {//网络连接状态改变广播
            boolean needRequestData = false;
            NetworkInfo activeNetInfo = null;
            // If either system call throws, activeNetInfo stays null and the broadcast is handled
            // like a disconnect, ending in a false flag.
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                activeNetInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (activeNetInfo != null) {
                if (activeNetInfo.isConnected()) {
                    needRequestData = true;
                    BaseWelcomeActivity.clearStartupCaches(2);
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if (DebugLog.isDebug()) {
                            DebugLog.e(TAG, "当前WiFi连接可用 ");
                        }
                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (DebugLog.isDebug()) {
                            DebugLog.e(TAG, "当前移动网络连接可用 ");
                        }
                    }
                    // User data is synced on reconnect only for members who also hold a non-empty
                    // token.
                    if (KgUserInfo.getInstance().isMember() && !TextUtils.isEmpty(KgUserInfo.getInstance().getToken())) {
                        UserHelper.getInstance().syncUserData();
                    }
                } else {
                    KgUserInfo.getInstance().setMember(true);
                    if (DebugLog.isDebug()) {
                        DebugLog.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
                    }
                    // Stored values below 2 (the default 0, or 1) are reset to 0 and an
                    // INACTIVATED event is posted; values of 2 or more are left alone.
                    int freeFlowStatus = AppPreferences.getInstance().getInt("kg_v2_freeflow_activation_status", 0);
                    if (freeFlowStatus < 2) {// 未完成激活时重置免流量激活状态并通知
                        AppPreferences.getInstance().putInt("kg_v2_freeflow_activation_status", 0);
                        EventBus.getDefault().post(FreeFlowActivationStatus.INACTIVATED);
                    }
                }
                // Only reached when NetworkInfo exists, so these debug reads cannot hit a null
                // reference.
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "info.getTypeName()" + activeNetInfo.getTypeName());
                    DebugLog.e(TAG, "getSubtypeName()" + activeNetInfo.getSubtypeName());
                    DebugLog.e(TAG, "getState()" + activeNetInfo.getState());
                    DebugLog.e(TAG, "getDetailedState()" + activeNetInfo.getDetailedState().name());
                    DebugLog.e(TAG, "getDetailedState()" + activeNetInfo.getExtraInfo());
                    DebugLog.e(TAG, "getType()" + activeNetInfo.getType());
                }
            } else { // 网络断开
                KgUserInfo.getInstance().setMember(true);
                if (DebugLog.isDebug()) {
                    DebugLog.e(TAG, "当前没有网络连接，请确保你已经打开网络 ");
                }
            }
            // needRequestData is true only when an active network reports isConnected(); every
            // other path, including a failed lookup, sends false.
            postNetworkChanged(needRequestData);
        }
    }

    /**
     * Bound to the main looper, so handleMessage and the EventBus post run on the main thread
     * whatever thread sends the message.
     */
    public static class NetworkChangeHandler extends Handler {
        public static final int MSG_NETWORK_CHANGE = 1;

        public NetworkChangeHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NETWORK_CHANGE:
                    StatisticCacheSync.scheduleFlushIfIdle();
                    PreCacheController.getInstance().pauseCache();
                    // The 4G check runs inside the IP-update callback, so MobileNetworkHelper is
                    // notified only after the IP cache update reports back.
                    CommonUtils.updateIpCacheWhenNetChange(new CommonUtils.OnUpdateIpCacheListener() {
                        @Override
                        public void onUpdateIpCahce(String ip) {
                            if (NetWorkTypeUtils.is4G(AppContext.getContext())) {
                                MobileNetworkHelper.onMobileNetworkChanged();
                            }
                        }
                    });
                    // Rebuilds the reachability flag that postNetworkChanged encoded as 1 or 0.
                    boolean isReachable = msg.arg1 == 1;
                    EventBus.getDefault().post(new NetworkChangedEvent(isReachable));
                    break;
            }
        }
    }
}
