package com.lanveto.push.mpush;

import android.content.Context;

import com.lanveto.push.IMessage;
import com.lanveto.push.PushLog;
import com.lanveto.push.PushClient;

import java.nio.charset.Charset;

import tv.yixia.base.push.PushMessageReceiver;
import tv.yixia.base.push.bean.GalroRenMessage;

/**
 * Receives what the own push service broadcasts to this app ("tv.yixia.bobo.RECEIVE_MESSAGE") and hands
 * each pass-through message to the push client as a message of channel 100.
 */
public class GalroRenMessageReceiver extends PushMessageReceiver {

    public static final String TAG = "GalroRen";

    @Override
    public void onReceivePassThroughMessage(Context context, GalroRenMessage message) {
        if (message == null || message.getData() == null) {
            return;
        }
        String body = new String(message.getData(), Charset.forName("UTF-8"));
        PushClient.shared().onReceiverMsgBefore(GalroRenMessagePresenter.TYPE, body);
        try {
            if (PushLog.isDebug()) {
                PushLog.d(TAG, "收到一条Push消息： " + body);
            }
            IMessage<String> msg = new GalroRenPushMessage();
            msg.setMessage(body);
            PushClient.shared().onReceiverMsg(context, msg);
        } catch (Throwable t) {
            PushClient.shared().onReceiverErrMsg(GalroRenMessagePresenter.TYPE, t.toString());
        }
    }
}
