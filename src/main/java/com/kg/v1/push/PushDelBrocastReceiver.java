/*
 * Counts push and wake-up events as statistics from one broadcast receiver that switches on the
 * intent action. A deleted-notification broadcast reports its VideoPushMsg payload with
 * "push_del_by_sys". The two call actions report the caller's source code and, if present, its
 * package name, each under its own event name. Any other action is ignored.
 */
package com.kg.v1.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import prefs.AppConfig;

import java.util.HashMap;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.IntentUtils;

import app.statistics.StatisticsReporter;

/**
 * 推送栏删除广播接收器，统计推送被删除的数据
 */

public class PushDelBrocastReceiver extends BroadcastReceiver {

    /**
     * Each action is prefixed with the process name, so different processes use different action
     * strings.
     */
    public static final String ACTION_NOTIFICATION_DELETED = AppConfig.processName + ".action.NOTIFICATION_DELETED";
    //用于被他人唤醒
    public static final String ACTION_CALL = AppConfig.processName + ".action.CALL";
    //用于唤醒他人
    public static final String ACTION_OTHERS_CALL = AppConfig.processName + ".others.action.CALL";

    public static final String PUSH_EXTRA_ID = "push_extra_id";
    /**
     * An int source code; the receiver uses -1 when it is absent.
     */
    public static final String CALL_FROM_EXTRA = "callFrom";
    //唤醒方包名
    public static final String CALL_FROM_PKG_EXTRA = "callFromPkg";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, ACTION_NOTIFICATION_DELETED)) {
            // The payload is ignored unless it is a PushView.VideoPushMsg; anything else,
            // including a missing extra, sends no event.
            Object obj = IntentUtils.getSerializableExtra(intent, PUSH_EXTRA_ID);
            if (obj != null && obj instanceof PushView.VideoPushMsg) {
                PushView.VideoPushMsg data = (PushView.VideoPushMsg) obj;
                PushView.sendStatisticsEvent(data, "push_del_by_sys");
            }
        } else if (TextUtils.equals(action, ACTION_CALL)) {
            String from = IntentUtils.getStringExtra(intent, CALL_FROM_PKG_EXTRA);
            //用于被他人唤醒
            Map<String, Object> args = new HashMap<String, Object>();
            // pkgName is added to the map only when non-empty, while source is always sent,
            // defaulting to -1.
            int callSource = IntentUtils.getIntExtra(intent, CALL_FROM_EXTRA, -1);
            args.put("source", callSource);
            if (!TextUtils.isEmpty(from)) {
                args.put("pkgName", from);
            }
            StatisticsReporter.sendStatistic("lb_wake_bb_up", args);
            if (DebugLog.isDebug()) {
                DebugLog.d("ThirdAliveSdk", "from=" + from);
            }
        } else if (TextUtils.equals(action, ACTION_OTHERS_CALL)) {
            int callSource = IntentUtils.getIntExtra(intent, CALL_FROM_EXTRA, -1);
            String from = IntentUtils.getStringExtra(intent, CALL_FROM_PKG_EXTRA);
            //唤醒他人
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("source", callSource);
            if (!TextUtils.isEmpty(from)) {
                args.put("pkgName", from);
            }
            // Same arguments as the incoming call case, but under a separate event name so the two
            // directions are counted apart.
            StatisticsReporter.sendStatistic("bb_wake_lb_up", args);
            if (DebugLog.isDebug()) {
                DebugLog.d("ThirdAliveSdk", "up=" + from);
            }
        }

    }
}
