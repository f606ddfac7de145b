/*
 * Initialises the shared PushClient with a RecordingView that enables only TYPE_HUAWEI, after
 * clearing the client's presenters and failed types so each test starts from an empty client.
 * Messages go in as UTF-8 JSON bytes to HwPushReceiver.onPushMsg. The main looper is then idled so
 * posted work runs before the recorded arrivals and the NotificationManager shadow are read.
 */
package com.lanveto.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lanveto.push.DefaultPushView;
import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.PushClient;
import com.lanveto.push.hwpush.HwMessagePresenter;
import com.lanveto.push.hwpush.HwPushReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A push message from a channel's receiver goes through the push client to the channel's presenter, which shows it. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /** The app side of the push client: notifications as DefaultPushView builds them, arrivals recorded. */
    static class RecordingView extends DefaultPushView {
        /**
         * One entry per onReceiverMsg call, holding whether that message was read.
         */
        final List<Boolean> arrivals = new ArrayList<>();

        /**
         * Every notification opens a plain ACTION_VIEW intent, since the tests check only titles.
         */
        @Override public Intent getIntent(Context context, IMessage message) {
            return new Intent(Intent.ACTION_VIEW);
        }

        @Override public int getLoggoResId() {
            return android.R.drawable.sym_def_app_icon;
        }

        @Override public boolean enablePush(int pushType) {
            return pushType == PushClient.TYPE_HUAWEI;
        }

        @Override public IMsgParser<IMessage> getMsgParser() {
            return null;
        }

        @Override public Notification getCustomNotification(Context context, IMessage msg) {
            return null;
        }

        @Override public void onReceiverMsgBefore(int pushType, String originData) {
        }

        @Override public void onReceiverMsg(IMessage msg, boolean isMsgReadSucc) {
            arrivals.add(isMsgReadSucc);
        }

        @Override public void onReceiverErrMsg(int pushType, String originData) {
        }

        @Override public void onRegisterSuccess(int pushType, String token) {
        }
    }

    private Context context;
    private RecordingView view;
    private NotificationManager notifications;

    @Before
    public void startHuaweiChannel() {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PushClient.shared().presenters.clear();
        PushClient.shared().failedTypes.clear();
        view = new RecordingView();
        // init runs after the clears because PushClient.shared() is one instance across tests and
        // would otherwise still hold the previous test's presenters and failed types.
        PushClient.shared().init(context, -1, view, true, false);
    }

    private void deliver(String json) {
        new HwPushReceiver().onPushMsg(context, json.getBytes(StandardCharsets.UTF_8), new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void huaweiMessageReachesItsPresenterAndIsShown() {
        assertTrue(PushClient.shared().getPresenter(PushClient.TYPE_HUAWEI) instanceof HwMessagePresenter);
        // Without Huawei services the channel cannot register; the client keeps it for a retry.
        assertTrue(PushClient.shared().failedTypes.contains(PushClient.TYPE_HUAWEI));

        // A message with title, content and extras arrives once and is read. It produces one
        // notification whose title is the message title.
        deliver("{\"msgId\":\"m1\",\"type\":1,\"title\":\"新视频\",\"content\":\"快来看\",\"extras\":{\"videoId\":\"v1\"}}");

        assertEquals(1, view.arrivals.size());
        assertTrue(view.arrivals.get(0));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新视频", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void unreadableMessageIsReportedAndNotShown() {
        // The same shape without content and extras still reaches onReceiverMsg once, with
        // isMsgReadSucc false, and no notification is posted.
        deliver("{\"msgId\":\"m2\",\"type\":1,\"title\":\"无附加\"}");

        assertEquals(1, view.arrivals.size());
        assertFalse(view.arrivals.get(0));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
