/*
 * Drives the app from a deep-link launch through the welcome and main screens to an article's
 * detail page, then checks the reading-coins float. Each stage is reached by polling the private
 * run helper, and the test builds each started activity itself. Two pieces of shared state are
 * read directly: the coins config singleton, which must report the reward open, and the app
 * preferences, whose per-article reward count a full ring increments.
 */
package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.kg.v1.MainActivity;
import com.kg.v1.news.BbNewsDetailsActivity;
import com.kg.v1.news.BbNewsDetailsFragment;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import app.prefs3.AppPreferences;
import coinreward.CoinsConfig;
import start.Start;

/**
 * The coins for reading: the red-packet config from the backend opens them ("watch_reward"), and an
 * article's page then shows the coins float, whose ring fills while the user reads; a full ring counts
 * the article's coins (logged out, the float asks to log in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class CoinsFloatFromConfigTest {

    @Test
    public void theConfigOpensTheCoinsFloatOnAnArticle() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/a?vid=n001"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        Intent main = null;
        // Up to 60 rounds of run(100), stopping at the first activity the welcome screen starts.
        for (int i = 0; i < 60 && main == null; i++) {
            main = run(100);
        }
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // connected: the global config, then the red-packet config with the coins for reading
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The connectivity broadcast makes the app's receivers re-read the network state just set
        // on the shadow connectivity manager.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent news = null;
        // Up to 100 rounds that go on until both a detail-page intent has been seen and the reward
        // config reports open, because the two arrive independently. Any started intent for
        // another activity is taken off the queue and dropped.
        for (int i = 0; i < 100 && (news == null || !CoinsConfig.getInstance().isRewardOpen()); i++) {
            Intent next = run(100);
            if (next != null && BbNewsDetailsActivity.class.getName().equals(next.getComponent().getClassName())) {
                news = next;
            }
        }
        assertNotNull("the main screen opens the news page", news);
        assertTrue(CoinsConfig.getInstance().isRewardOpen());

        BbNewsDetailsActivity page = Robolectric.buildActivity(BbNewsDetailsActivity.class, news).setup().get();
        BbNewsDetailsFragment detail = (BbNewsDetailsFragment) page.getSupportFragmentManager().getFragments().get(0);
        // isShown also needs the view attached and every ancestor visible, so this waits for the
        // float to be placed in the page, not only created.
        for (int i = 0; i < 50 && (detail.mCoinsFloatView == null || !detail.mCoinsFloatView.isShown()); i++) {
            run(100);
        }
        assertNotNull("the article page shows the coins float", detail.mCoinsFloatView);
        assertEquals(View.VISIBLE, detail.mCoinsFloatView.getVisibility());

        // reading (scrolling the article) for a minute fills the ring: the article's reward is counted
        int before = AppPreferences.getInstance().getInt("bb_float_coin_reward_article_count", 0);
        // Each round advances the looper one simulated second, giving up to 70 s of reading. The
        // loop ends as soon as the stored count changes.
        for (int i = 0; i < 70 && AppPreferences.getInstance().getInt("bb_float_coin_reward_article_count", 0) == before; i++) {
            // The fragment gets a touch-scroll state on rounds 0, 3, 6 and so on, as from a user
            // scrolling every three simulated seconds.
            if (i % 3 == 0) {
                detail.onScrollStateChanged(detail.mListView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(10);
        }
        assertEquals(before + 1, AppPreferences.getInstance().getInt("bb_float_coin_reward_article_count", 0));
        // A zero delta demands a completely full ring.
        assertEquals(1f, detail.mCoinsFloatView.getProgress(), 0f);
    }

    /**
     * Spends ms of wall time alternating 100 ms looper advances with 20 ms real sleeps, so
     * run(100) makes roughly five passes. It returns the next started activity intent, removing it
     * from the shadow's queue, or null.
     */
    private static Intent run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
