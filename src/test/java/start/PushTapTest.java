/*
 * Covers the warm path of a push tap: the launcher starts the splash, which forwards to the main
 * screen, and that main screen is kept running. A parsed message is then shown as a real
 * notification. Its content PendingIntent is unwrapped to the saved intent, and that intent
 * launches the dispatch screen. The dispatch screen's request for the main screen is delivered to
 * the running instance through newIntent, and the test checks that the instance then starts the
 * web page with the message's URL.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.prefs3.ConfigManager;
import com.kg.v1.MainActivity;
import com.kg.v1.push.DispatchActivity;
import com.kg.v1.push.PushView;
import com.kg.v1.welcome.WelcomeActivity;
import com.lanveto.push.BaseMsgParser;
import com.lanveto.push.IMessage;
import com.lanveto.push.hwpush.HwMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** Tapping a shown push notification opens, through the dispatch screen and the running main screen, the page it names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class PushTapTest {

    @Test
    public void tappingTheNotificationOpensTheNamedWebPage() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Application app = RuntimeEnvironment.getApplication();
        // the main screen is up (launcher -> MainActivity), as when the user pulls the notification down
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity.class)).setup();
        Intent launch = Start.waitForNextStart(Start.FOLLOW_MS);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Takes whatever the new main screen starts within 1 s, so that start is not mistaken
        // later for the dispatch screen's request.
        Start.waitForNextStart(1000);

        String page = ConfigManager.getInstance().getString("test_uri_bb_api", null) + "/h5/activity.html";
        HwMessage received = new HwMessage();
        received.setMessage("{\"msgId\":\"t1\",\"type\":3,\"title\":\"活动开始\",\"content\":\"点开看看\","
                + "\"extras\":{\"url\":\"" + page + "\"}}");
        IMessage msg = new BaseMsgParser<HwMessage>().parse(received);
        PushView.showMsgNotification(app, msg, "200");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Polls up to 100 times at 50 ms, about 5 s in all, and stops as soon as one notification
        // is present.
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(50);
            shown = shadowOf(manager).getAllNotifications();
        }
        // Exactly one, so get(0) below is this message's notification and not an earlier one.
        assertEquals(1, shown.size());
        // The shadow exposes the intent the PendingIntent wraps, so the tap can be replayed
        // without sending the PendingIntent.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(DispatchActivity.class.getName(), tap.getComponent().getClassName());

        Robolectric.buildActivity(DispatchActivity.class, tap).setup();
        Intent main = Start.waitForNextStart(1000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // Handing the intent to the existing controller, instead of building a new MainActivity,
        // is what separates this path from the cold start; the page must be started from the main
        // screen's new-intent handling.
        running.newIntent(main); // single top: the running main screen gets it
        Intent web = Start.waitForNextStart(Start.FOLLOW_MS);
        assertNotNull("the main screen opens the page the message names", web);
        assertEquals("com.kg.v1.webview.BbWebViewActivity", web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("webUrl"));
    }
}
