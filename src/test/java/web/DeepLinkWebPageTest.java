/*
 * Follows an app-scheme web link from the splash screen through the main screen to the web screen,
 * and checks what the opened page gets. openFromLink builds the splash with the link and uses
 * nextStart to pump the main looper until an activity is started. It does the same with the main
 * screen, then builds the web screen and confirms its WebView loaded the named page. The page
 * address comes from a config string. The share tests call the screen's JS bridge from a separate
 * thread, as page script would, and then poll the main looper until the result shows up.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import app.prefs3.ConfigManager;
import com.kg.v1.MainActivity;
import com.kg.v1.webview.BbWebViewActivity;
import com.kg.v1.webview.jsbridge.BridgeWebView;
import com.lanveto.player.R;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.AppBackendSetting;
import start.Start;
import video.yixia.tv.bbuser.extra.KgUserInfo;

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
        // Joined with a leading slash here and without one in the other tests; either way the web
        // screen must receive exactly the string built here.
        openFromLink(ConfigManager.getInstance().getString("test_uri_bb_api", null) + "/h5/activity.html");
    }

    /** the linked page's own query reaches the web screen whole */
    @Test
    public void linkedPageKeepsItsOwnQuery() throws Exception {
        // Uri.encode in openFromLink escapes "?" and "&", so a=1&b=2 stays inside the path
        // parameter instead of becoming the link's own query, and webUrl must come back unchanged.
        openFromLink(ConfigManager.getInstance().getString("test_uri_bb_api", null) + "h5/activity.html?a=1&b=2");
    }

    /** signed in, the linked stand-in page's site holds the user's login cookies, and the page's share opens the share panel */
    @Test
    public void linkedPageHasTheUsersCookiesAndItsShareOpensThePanel() throws Exception {
        // Signs in against the server that the test application started, so the session holds a
        // token.
        AppBackendSetting.signIn(Start.App.server, "13800005555");
        String page = ConfigManager.getInstance().getString("test_uri_bb_api", null) + "h5/activity.html";
        BbWebViewActivity screen = openFromLink(page);
        String token = "token=" + KgUserInfo.getInstance().getToken();
        // Cookies arrive asynchronously: this polls up to 100 times at 20 ms, about 2 s.
        // String.valueOf turns a missing cookie into "null", so contains never throws.
        for (int i = 0; i < 100 && !String.valueOf(CookieManager.getInstance().getCookie(page)).contains(token); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(CookieManager.getInstance().getCookie(page)).contains(token));

        // the page's share button, with the share the stand-in's page carries
        String html = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Takes the argument of the page's JSON.stringify( call, up to the close that is followed
        // by the share_1 callback id; 15 is the length of "JSON.stringify(".
        String share = html.substring(html.indexOf("JSON.stringify(") + 15, html.indexOf("), 'share_1'"));
        BridgeWebView webView = (BridgeWebView) ((ViewGroup) screen.findViewById(R.id.webview_container)).getChildAt(0);
        // The object the page's script reaches as JsBridge.
        BridgeWebView.JsInterface bridge = (BridgeWebView.JsInterface) shadowOf(webView).getJavascriptInterface("JsBridge");
        // Run on its own thread, as WebView's JS thread would run it; the join makes sure the call
        // has been made before the looper is pumped.
        Thread js = new Thread(() -> bridge.callHandler("share", share, "share_1"));
        js.start();
        js.join();
        Intent panel = null;
        // The chooser is started from the main looper, so each round pumps it and then asks the
        // screen for a started activity.
        for (int i = 0; i < 100 && panel == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            panel = shadowOf(screen).getNextStartedActivity();
        }
        // With this share the panel is the system chooser, and the intent it wraps carries text
        // that includes the page path.
        assertEquals(Intent.ACTION_CHOOSER, panel.getAction());
        assertTrue(((Intent) panel.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("/h5/activity.html"));
    }

    /** the page's share that names no "from" still opens the share panel */
    @Test
    public void pageShareWithoutFromOpensThePanel() throws Exception {
        String page = ConfigManager.getInstance().getString("test_uri_bb_api", null) + "h5/activity.html";
        BbWebViewActivity screen = openFromLink(page);
        // The same kind of share, but with no "from" field.
        String share = "{\"style\":\"h5\",\"title\":\"新春活动\",\"desc\":\"每日签到领金币\",\"webUrl\":\"/h5/activity.html\",\"way\":6}";
        BridgeWebView webView = (BridgeWebView) ((ViewGroup) screen.findViewById(R.id.webview_container)).getChildAt(0);
        BridgeWebView.JsInterface bridge = (BridgeWebView.JsInterface) shadowOf(webView).getJavascriptInterface("JsBridge");
        Thread js = new Thread(() -> bridge.callHandler("share", share, "share_1"));
        js.start();
        js.join();
        // Here the panel shows as the app's ShareDialog rather than a chooser intent, so this
        // polls until that dialog is the latest one.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof app.share2.ShareDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the share panel opens", ShadowDialog.getLatestDialog() instanceof app.share2.ShareDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    /** gives the launcher a bobo://bb.web/h link to the page: the main screen opens it in the web screen */
    private static BbWebViewActivity openFromLink(String page) throws Exception {
        // As in a fresh process: no main screen in front (an earlier test's MainActivity in this JVM set it).
        com.lanveto.push.PushClient.shared().setVisible(false);
        // The whole page address, slashes included, is encoded so it travels as the single path
        // parameter of the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/h?path=" + Uri.encode(page)))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        // setup() runs create, start and resume, where the splash reads the link.
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();

        Intent main = nextStart();
        assertNotNull("the splash starts the main screen", main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The main screen is built from the exact intent the splash started, so whatever the
        // splash passed on reaches it.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent web = nextStart();
        assertNotNull("the main screen opens the web page", web);
        assertEquals("com.kg.v1.webview.BbWebViewActivity", web.getComponent().getClassName());
        // The address arrives decoded, equal to the page passed in.
        assertEquals(page, web.getStringExtra("webUrl"));

        BbWebViewActivity screen = Robolectric.buildActivity(BbWebViewActivity.class, web).setup().get();
        // Lets the posted page load run before the loaded URL is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView is the first child of the container.
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals("the web screen loads the page", page, shadowOf(webView).getLastLoadedUrl());
        return screen;
    }

    @Test
    public void unknownDeepLinkJustOpensTheMainScreen() throws Exception {
        // An app-scheme link whose path names no known page.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/nosuchpage?id=1"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();

        Intent main = nextStart();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Null means 40 rounds went by with no further start.
        assertNull("an unknown page opens nothing more", nextStart());
    }

    /** Runs the main looper until the page in front starts the next one (the splash's timers). */
    private static Intent nextStart() throws InterruptedException {
        // Up to 40 rounds, each moving the looper clock on by 100 ms (4 s of the splash's timers
        // in all), with a short real sleep for work on other threads.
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
