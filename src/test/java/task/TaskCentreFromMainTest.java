package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import app.ad.AdManager;

import com.kg.v1.MainActivity;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.eventbus.UserGuideTaskEvent;
import com.kg.v1.logic.GlobalConfig;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.task.TaskCenterFragment;
import com.kg.v1.webview.xwebview.BBWebView;
import com.kg.v1.welcome.WelcomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import start.Start;
import web.bridge.WebViewJsBridge;

/**
 * From the start: once connected, the app fetches the global config (with the ad SDK config) and then the
 * red-packet config; the main screen's guide task step opens the task centre, whose H5 page is the
 * config's task entry on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class TaskCentreFromMainTest {

    @Test
    public void guideTaskOpensTheTaskCentre() throws Exception {
        // as in a fresh process: no main screen in front, no red-packet config from an earlier test
        com.lanveto.push.PushClient.shared().setVisible(false);
        RedPacketConfiguration.getInstance().setBonusNode(null);
        GlobalConfig.getInstance().reset();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        Intent main = next(6000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // the system announces the connection: the phone's mobile network (no wifi)
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 300 && (RedPacketConfiguration.getInstance().getBonusNode() == null
                || AdManager.getInstance().getConfig() == null); i++) {
            idle(100);
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        // the global config carried the ad SDK config (the ad SDKs here fill no ad)
        assertTrue(AdManager.getInstance().getConfig().getGdtSplashConfig().isOpen());

        EventBus.getDefault().post(new UserGuideTaskEvent("21", 0));
        Intent next = next(1000);
        assertNotNull("the main screen starts the task centre", next);
        assertEquals(SimpleFragmentActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class, next).setup().get();
        Fragment shown = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue("the task centre page is shown", shown instanceof TaskCenterFragment);
        idle(300);
        String url = shadowOf(((TaskCenterFragment) shown).mWebView).getLastLoadedUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/app/task\\?needLogin=0&source=6.*"));
    }

    /** the task centre page's log call with an event id and no params is taken, and the page stays */
    @Test
    public void pageLogCallWithoutParamsKeepsTheTaskCentre() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra(SimpleFragmentActivity.EXTRA_FRAGMENT_WHO, SimpleFragmentActivity.PAGE_TASK_CENTER);
        FragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        BBWebView web = ((TaskCenterFragment) page.getSupportFragmentManager().getFragments().get(0)).mWebView;
        // as the page's bridge script does: it signals a waiting message, then hands over the queue
        web.bridgeWebViewClient.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        web.bridgeWebViewClient.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/"
                + "[{\"handlerName\":\"getNativeLogCollect\",\"data\":\"{\\\"eventId\\\":\\\"task_show\\\"}\"}]");
        idle(100);

        assertFalse(page.isFinishing());
    }

    /** the task centre page's native command with params that are not JSON is refused, and the page stays */
    @Test
    public void pageCommandWithParamsNotJsonIsRefused() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra(SimpleFragmentActivity.EXTRA_FRAGMENT_WHO, SimpleFragmentActivity.PAGE_TASK_CENTER);
        FragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        BBWebView web = ((TaskCenterFragment) page.getSupportFragmentManager().getFragments().get(0)).mWebView;
        WebViewJsBridge bridge = (WebViewJsBridge) shadowOf(web).getJavascriptInterface("NativeFunction");

        assertEquals("{\"error\":\"params jsonParams is not valid json\"}", bridge.communicate("showDialogAd", "slotId=5"));
        idle(100);
        assertFalse(page.isFinishing());
    }

    /** the page's bridge answers the task centre's own page, and not a page outside the whitelist that a link led to */
    @Test
    public void pageBridgeAnswersOnlyPagesInTheWhitelist() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra(SimpleFragmentActivity.EXTRA_FRAGMENT_WHO, SimpleFragmentActivity.PAGE_TASK_CENTER);
        FragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        BBWebView web = ((TaskCenterFragment) page.getSupportFragmentManager().getFragments().get(0)).mWebView;
        WebViewJsBridge bridge = (WebViewJsBridge) shadowOf(web).getJavascriptInterface("NativeFunction");

        shadowOf(web).getWebViewClient().onPageStarted(web, "https://landing.example.org/offer.html", null);
        assertEquals("{\"error\":\"page is not allowed\"}", bridge.communicate("openBrowser", "{\"landingUrl\":\"https://landing.example.org/\"}"));
        bridge.requestBackExit();
        idle(100);
        assertFalse(page.isFinishing());

        shadowOf(web).getWebViewClient().onPageStarted(web, "http://203.0.113.10:8122/app/task?needLogin=0&source=6", null);
        bridge.requestBackExit();
        idle(100);
        assertTrue(page.isFinishing());
    }

    static Intent next(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            idle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
