package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.prefs3.ConfigManager;
import com.kg.v1.MainActivity;
import com.kg.v1.webview.BbWebViewActivity;
import com.lanveto.player.R;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.Start;

import static org.robolectric.Shadows.shadowOf;

/**
 * A bobo://bb.web/h link given to the launcher reaches the main screen, which opens the page it names in
 * the web screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class DeepLinkWebPageTest {

    @Test
    public void deepLinkOpensTheWebPageItNames() throws Exception {
        // As in a fresh process: no main screen in front (an earlier test's MainActivity in this JVM set it).
        com.lanveto.push.PushClient.shared().setVisible(false);
        String page = ConfigManager.getInstance().getString("test_uri_bb_api", null) + "/h5/activity.html";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/h?path=" + Uri.encode(page)))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();

        Intent main = nextStart();
        assertNotNull("the splash starts the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent web = nextStart();
        assertNotNull("the main screen opens the web page", web);
        assertEquals("com.kg.v1.webview.BbWebViewActivity", web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("webUrl"));

        BbWebViewActivity screen = Robolectric.buildActivity(BbWebViewActivity.class, web).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals("the web screen loads the page", page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void unknownDeepLinkJustOpensTheMainScreen() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/nosuchpage?id=1"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();

        Intent main = nextStart();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertNull("an unknown page opens nothing more", nextStart());
    }

    /** Runs the main looper until the page in front starts the next one (the splash's timers). */
    private static Intent nextStart() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
