/*
 * Extends the SDK's AppPushService so messages it processes are also forwarded to
 * PushClient.shared() under channel code 11. Both overloads call super first, wrap the string from
 * message.f() in an OMessage, and report any exception through onReceiverErrMsg.
 */
package com.lanveto.push.opush;

import android.content.Context;

import com.lanveto.push.IMessage;
import com.lanveto.push.PushClient;
import com.heytap.mcssdk.AppPushService;

import o8.a_2;
import o8.h_2;

public class OPushMessageServiceV2 extends AppPushService {
    @Override
    public void processMessage(Context context, a_2 message) {
        super.processMessage(context, message);
        PushClient.shared().onReceiverMsgBefore(11, "");
        try {
            String content = message.f();
            IMessage<String> omsg = new OMessage();
            omsg.setMessage(content);
            // Only this overload sets setNowJump(true); the other forwards its message without it.
            omsg.setNowJump(true);
            PushClient.shared().onReceiverMsg(context, omsg);
        } catch (Throwable e) {
            PushClient.shared().onReceiverErrMsg(11, e.toString());
        }
    }

    @Override
    public void processMessage(Context context, h_2 message) {
        // super receives the application context, while PushClient receives the context passed in.
        super.processMessage(context.getApplicationContext(), message);
        PushClient.shared().onReceiverMsgBefore(11, "");
        try {
            String content = message.f();
            IMessage<String> omsg = new OMessage();
            omsg.setMessage(content);
            PushClient.shared().onReceiverMsg(context, omsg);
        } catch (Throwable e) {
            PushClient.shared().onReceiverErrMsg(11, e.toString());
        }
    }


}
