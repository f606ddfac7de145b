/*
 * Drives a push message through the cold-start path, building each screen by hand from the intent
 * the screen before it started. A message in a push channel's raw JSON form goes through the
 * shared parser and becomes the notification's tap intent, and that intent launches the dispatch
 * screen. The dispatch screen starts the main screen, which is built fresh, and the test waits for
 * that screen to start the web page with the message's URL. Start.waitForNextStart both runs the
 * main looper and takes the next queued start, so successive waits return the starts in order.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import app.prefs3.ConfigManager;
import com.kg.v1.MainActivity;
import com.kg.v1.push.DispatchActivity;
import com.kg.v1.push.PushNotification;
import com.lanveto.push.BaseMsgParser;
import com.lanveto.push.hwpush.HwMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A notification tapped while the app is not running: dispatch, a new main screen, then the page the message names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class PushColdStartTest {

    @Test
    public void tapAtColdStartOpensTheNamedPage() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Application app = RuntimeEnvironment.getApplication();
        // The same string goes into the message's extras and into the final check, so the check
        // compares exactly the URL the message carried.
        String page = ConfigManager.getInstance().getString("test_uri_bb_api", null) + "/h5/cold.html";
        HwMessage received = new HwMessage();
        received.setMessage("{\"msgId\":\"c1\",\"type\":3,\"title\":\"活动\",\"content\":\"看看\","
                + "\"extras\":{\"url\":\"" + page + "\"}}");
        Intent tap = PushNotification.createPushIntent(app, new BaseMsgParser<HwMessage>().parse(received));
        // Checked before launching, so a tap intent aimed straight at the main screen fails here
        // rather than later.
        assertEquals(DispatchActivity.class.getName(), tap.getComponent().getClassName());

        Robolectric.buildActivity(DispatchActivity.class, tap).setup();
        // The dispatch screen gets a short 1 s wait, while the main screen's follow-up below gets
        // FOLLOW_MS (6000 ms).
        Intent main = Start.waitForNextStart(1000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup(); // no main screen yet: a new one

        // If nothing starts within FOLLOW_MS, waitForNextStart returns null, and the assertNotNull
        // reports that instead of a NullPointerException on the next line.
        Intent web = Start.waitForNextStart(Start.FOLLOW_MS);
        assertNotNull("the new main screen opens the page the message names", web);
        assertEquals("com.kg.v1.webview.BbWebViewActivity", web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("webUrl"));
    }
}
