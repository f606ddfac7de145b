/*
 * Receives HMS push callbacks and turns them into PushClient calls, passing code 3 wherever
 * PushClient takes one. A tapped notification or button, or a pass-through message, becomes an
 * HwMessage sent to onReceiverMsg, preceded by onReceiverMsgBefore. Failures go to
 * onReceiverErrMsg with the exception text. A new token is reported as a successful registration,
 * and state changes are only logged.
 */
package com.lanveto.push.hwpush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lanveto.push.IMessage;
import com.lanveto.push.PushLog;
import com.lanveto.push.PushClient;
import com.huawei.hms.support.api.push.PushReceiver;

public class HwPushReceiver extends PushReceiver {

    public static final String TAG = "HwPush";

    /**
     * 通知栏事件
     *
     * @param context     上下文信息
     * @param event       事件 EVENT.*
     * @param extras      其他数据
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // Only opening a notification or tapping one of its buttons is handled here; other events
        // go straight to the superclass call below.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            PushClient.shared().onReceiverMsgBefore(3, "");
            try {
                int notifyId = extras.getInt("pushNotifyId", 0);
                // 0 is the default given to getInt, so an id of 0 means the extras carried none
                // and nothing is cancelled.
                if (0 != notifyId) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notifyId);
                }
                if (PushLog.isDebug()) {
                    String content = "收到通知附加消息： " + extras.getString("pushMsg");
                    Log.i(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
                    PushLog.d(TAG, content);
                }
                IMessage<String> msg = new HwMessage();
                msg.setMessage(extras.getString("pushMsg"));
                // The jump flag makes HwMessage.getMsgBody unwrap the payload as a JSON array
                // instead of returning it raw.
                msg.setNowJump(true);
                PushClient.shared().onReceiverMsg(context, msg);
            } catch (Throwable t) {
                PushClient.shared().onReceiverErrMsg(3, t.toString());
            }
        }
        // The superclass receives every event, handled or not, after any message has been
        // dispatched.
        super.onEvent(context, event, extras);
    }

    /**
     * 透传消息
     *
     * @param msg     透传消息
     * @return 始终返回false
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            PushClient.shared().onReceiverMsgBefore(3, "");
            if (PushLog.isDebug()) {
                PushLog.d(TAG, "收到一条Push消息： " + new String(msg, "UTF-8"));
            }
            IMessage<String> message = new HwMessage();
            // The bytes are decoded as UTF-8; the method returns false in every case, including
            // failure.
            message.setMessage(new String(msg, "UTF-8"));
            PushClient.shared().onReceiverMsg(context, message);
        } catch (Throwable t) {
            PushClient.shared().onReceiverErrMsg(3, t.toString());
        }
        return false;
    }

    /**
     * 上下线事件
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        if (PushLog.isDebug()) {
            PushLog.d(TAG, "onPushState:" + pushState);
        }
    }

    /**
     * Token 返回接口
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        if (PushLog.isDebug()) {
            PushLog.d(TAG, "获取token和belongId成功，token = " + token + "," + "belongId = " + belongId);
        }
        // The token is forwarded even when debugging is off; belongId is used only in the log
        // line.
        PushClient.shared().onRegisterSucc(3, token);
    }
}
