/*
 * Initialises the shared PushClient with a view that enables only TYPE_XIAOMI and TYPE_OPPO. Each
 * test hands a JSON pass-through message to one channel's entry point and reads the single
 * resulting notification. onlyNotification idles the main looper first so posted work finishes,
 * and it fails unless exactly one notification was posted.
 */
package com.lanveto.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanveto.push.mipush.MiPushMessageReceiver;
import com.lanveto.push.opush.OPushMessageServiceV2;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import o8.h_2;

/**
 * The Xiaomi and OPPO channels: a pass-through message handed to the channel's receiver as the vendor's
 * service hands it is read and shown as a notification, as Huawei's is (PushMessageTest).
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushTest {

    /**
     * Only routing is under test, so the callbacks are empty and each notification opens a plain
     * ACTION_VIEW intent.
     */
    static class View extends DefaultPushView {
        @Override public Intent getIntent(Context context, IMessage message) { return new Intent(Intent.ACTION_VIEW); }
        @Override public int getLoggoResId() { return android.R.drawable.sym_def_app_icon; }
        @Override public boolean enablePush(int pushType) {
            return pushType == PushClient.TYPE_XIAOMI || pushType == PushClient.TYPE_OPPO;
        }
        @Override public IMsgParser<IMessage> getMsgParser() { return null; }
        @Override public Notification getCustomNotification(Context context, IMessage msg) { return null; }
        @Override public void onReceiverMsgBefore(int pushType, String originData) { }
        @Override public void onReceiverMsg(IMessage msg, boolean isMsgReadSucc) { }
        @Override public void onReceiverErrMsg(int pushType, String originData) { }
        @Override public void onRegisterSuccess(int pushType, String token) { }
    }

    private Application app;

    @Before
    public void startChannels() {
        app = RuntimeEnvironment.getApplication();
        // Presenters are cleared before init because PushClient.shared() persists between tests.
        PushClient.shared().presenters.clear();
        PushClient.shared().init(app, -1, new View(), true, false);
    }

    private Notification onlyNotification() {
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void xiaomiPassThroughMessageIsShown() {
        // messageId is set to match the msgId inside content, and the message goes in through
        // onReceivePassThroughMessage.
        MiPushMessage message = new MiPushMessage();
        message.messageId = "mi1";
        message.content = "{\"msgId\":\"mi1\",\"type\":1,\"title\":\"小米通道\",\"content\":\"新视频\",\"extras\":{\"videoId\":\"v2\"}}";
        new MiPushMessageReceiver().onReceivePassThroughMessage(app, message);

        assertEquals("小米通道", onlyNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void oppoPassThroughMessageIsShown() {
        // Only content is set on the message. The service is built and created through
        // Robolectric, which gives it a context before processMessage is called.
        h_2 message = new h_2();
        message.content = "{\"msgId\":\"op1\",\"type\":1,\"title\":\"OPPO通道\",\"content\":\"新视频\",\"extras\":{\"videoId\":\"v3\"}}";
        OPushMessageServiceV2 service = Robolectric.buildService(OPushMessageServiceV2.class).create().get();
        service.processMessage(app, message);

        assertEquals("OPPO通道", onlyNotification().extras.getString(Notification.EXTRA_TITLE));
    }
}
