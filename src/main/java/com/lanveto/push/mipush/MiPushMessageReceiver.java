/*
 * Receives MiPush SDK callbacks and forwards messages to PushClient.shared() under channel code 1.
 * It first calls onReceiverMsgBefore, then passes a MiMessage wrapper to onReceiverMsg, or calls
 * onReceiverErrMsg on failure. Notification arrival is handled only on non-xiaomi devices, where
 * the posted notification is cancelled and then cleared through the SDK after forwarding. Clicks
 * are forwarded on every device and marked with setNowJump(true). Command results drive
 * registration: a successful register stores the reg id, reports it and sets the device udid as
 * alias, and failed set-alias results are retried using a static counter that every receiver
 * instance shares.
 */
package com.lanveto.push.mipush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.lanveto.push.IMessage;
import com.lanveto.push.PushLog;
import com.lanveto.push.PushClient;
import com.lanveto.util.Unobfuscatable;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.push.service.XMPushService;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver implements Unobfuscatable {

    public String mRegId;
    public String mTopic;
    public String mAlias;
    public String mAccount;
    public String mStartTime;
    public String mEndTime;
    public static volatile int retrySetAliCount = 0;
    /**
     * Evaluated once at class load and lowercased, so isXiaoMI can compare against a lowercase
     * literal.
     */
    public static final String manufacture = Build.MANUFACTURER.toLowerCase();
    /**
     * Read once per receiver instance; every debug log in this class is gated on it.
     */
    public boolean mDebug = PushLog.isDebug();
    public static final String TAG = "MiPush";

    public static boolean isXiaoMI() {
        return manufacture.equals("xiaomi");
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
    }

    @Override
    public void onNotificationMessageArrived(Context context, final MiPushMessage message) {
        if (mDebug) {
            PushLog.e(TAG, "onNotificationMessageArrived is called. " + message.toString());
        }
        // On xiaomi devices this callback does nothing beyond the debug log: nothing is forwarded,
        // cancelled or cleared.
        if (!isXiaoMI()) {
            PushClient.shared().onReceiverMsgBefore(1, "");
            try {
                String pkgName = context.getPackageName();
                NotificationManager mNotificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The cancel below drops the last decimal digit of the package-name hash before
                // adding the notify id; for example, a hash of 1234567 with notify id 3 cancels id
                // 1234563, and since division rounds toward zero, -1234567 becomes -1234560.
                PushLog.e(TAG, " clear notify pkgName>>>: " + pkgName);
                PushLog.e(TAG, " clear notify id>>>: " + message.getNotifyId());
                // the posted notification id is derived from the package name hash and the notify id
                mNotificationManager.cancel(pkgName.hashCode() / 10 * 10 + message.getNotifyId());
            } catch (Throwable e) {
                // Any failure while cancelling is only logged, so forwarding still goes ahead.
                PushLog.e(TAG, " clear notify err: " + e.toString());
            }
            // Only messages with a non-null extra are forwarded; otherwise the error "null msg" is
            // reported instead.
            if (message.getExtra() != null) {
                try {
                    IMessage<MiPushMessage> msg = new MiMessage();
                    msg.setMessage(message);
                    PushClient.shared().onReceiverMsg(context, msg);

                } catch (Throwable e) {
                    PushClient.shared().onReceiverErrMsg(1, e.toString());
                }
            } else {
                PushClient.shared().onReceiverErrMsg(1, "null msg");
            }

            // Runs whether forwarding succeeded or failed.
            MiPushClient.clearNotification(context, message.getNotifyId());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (mDebug) {
            PushLog.v(TAG, "onNotificationMessageClicked is called. " + message.toString());
        }
        // Unlike the arrival callback, clicks are forwarded regardless of manufacturer.
        PushClient.shared().onReceiverMsgBefore(1, "");

        if (message.getExtra() != null) {
            try {
                IMessage<MiPushMessage> msg = new MiMessage();
                msg.setMessage(message);
                // Flags the message for immediate navigation, which the arrival and pass-through
                // paths do not do.
                msg.setNowJump(true);
                PushClient.shared().onReceiverMsg(context, msg);

            } catch (Throwable e) {
                PushClient.shared().onReceiverErrMsg(1, e.toString());
            }
        } else {
            PushClient.shared().onReceiverErrMsg(1, "null msg");
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (mDebug) {
            PushLog.v(TAG, "onReceivePassThroughMessage is called. " + message.toString());
        }
        PushClient.shared().onReceiverMsgBefore(1, "");
        try {
            // The topic wins when both are set; the alias is stored only when the topic is empty.
            // Pass-through messages skip the extra check used for notifications.
            if (!TextUtils.isEmpty(message.getTopic())) {
                mTopic = message.getTopic();
            } else if (!TextUtils.isEmpty(message.getAlias())) {
                mAlias = message.getAlias();
            }

            IMessage<MiPushMessage> msg = new MiMessage();
            msg.setMessage(message);
            PushClient.shared().onReceiverMsg(context, msg);

        } catch (Throwable e) {
            PushClient.shared().onReceiverErrMsg(1, e.toString());
        }

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists yield null here instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 is treated as success; any other code is reported through
            // onRegisterError.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                if (mDebug) {
                    PushLog.e(TAG, "COMMAND_REGISTER is succ:" + mRegId);
                }
                PushClient.shared().onRegisterSucc(1, mRegId);
                // The set-alias branch below repeats this call each time a non-zero result comes
                // back.
                MiPushClient.setAlias(context, PushClient.shared().getUdid(), null);
            } else {
                PushClient.shared().onRegisterError(1);
            }
            // XMPushService is started after every register result, whether it succeeded or not.
            Intent pushService = new Intent();
            pushService.setClass(context, XMPushService.class);
            context.startService(pushService);
        }
        // The counter is only incremented, never reset, within this process.
        if ("set-alias".equals(command)) {
            // retry setting the alias, at most 30 times
            if (message.getResultCode() != 0L && retrySetAliCount < 30) {
                retrySetAliCount += 1;
                MiPushClient.setAlias(context, PushClient.shared().getUdid(), null);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (mDebug) {
            PushLog.v(TAG, "onReceiveRegisterResult is called. " + message.toString());
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        // The base handling runs before the debug log.
        super.onReceiveMessage(context, message);
        if (mDebug) {
            PushLog.v(TAG, "onReceiveMessage. " + message.toString());
        }
    }
}
