/*
 * Checks the news detail page reached from an article deep link. The first test checks its loaded
 * title and web address, and the second checks how the page handles a failed image once the
 * article is shown. Both walk from the welcome screen through the main screen to the detail
 * activity: the run helper collects each started intent, and Robolectric builds it. The second
 * test gets there through openArticle. The fragment's media item, web view, web client and tips
 * view are then read and driven directly.
 */
package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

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

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.statistics.NewsDetailStatistics;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;

import start.Start;

/** A bobo://bb.web/a link opens the news item's detail page: the article from the backend, its page in the web view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class NewsFromLinkTest {

    @Test
    public void articleLinkShowsTheArticlePage() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/a?vid=n001"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        Intent main = null;
        for (int i = 0; i < 60 && main == null; i++) {
            main = run(100);
        }
        // The welcome screen's first started activity must be the main screen, which then forwards
        // the link.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent news = null;
        // Up to 30 rounds, stopping at the first activity the main screen starts.
        for (int i = 0; i < 30 && news == null; i++) {
            news = run(100);
        }
        assertNotNull("the main screen opens the news page", news);
        assertEquals(BbNewsDetailsActivity.class.getName(), news.getComponent().getClassName());

        BbNewsDetailsActivity page = Robolectric.buildActivity(BbNewsDetailsActivity.class, news).setup().get();
        // The fragment is taken as the detail activity's first attached fragment. The cast fails
        // if another fragment comes first.
        BbNewsDetailsFragment detail = (BbNewsDetailsFragment) page.getSupportFragmentManager().getFragments().get(0);
        // Waits up to 50 rounds for a media item with its article part, which the title and
        // address checks below read.
        for (int i = 0; i < 50 && (detail.mBbMediaItem == null || detail.mBbMediaItem.getBbArticleItem() == null); i++) {
            run(100);
        }
        assertEquals("城市公园新添千株樱花", detail.mBbMediaItem.getTitle());
        // The shadow web view records the last address given to it to load.
        String loaded = shadowOf(detail.mWebView).getLastLoadedUrl();
        // The loaded address doubles as the failure message, so a mismatch shows what was loaded.
        assertTrue(loaded, loaded.contains("/news/article.html?id=n001"));
    }

    /**
     * An error for a resource inside the page must not replace the loaded article with an error
     * tip. Once the page finishes, the tips view has to be hidden.
     */
    @Test
    public void aFailedImageOfALoadedArticleLeavesTheArticleShown() throws Exception {
        BbNewsDetailsFragment detail = openArticle();
        String loaded = shadowOf(detail.mWebView).getLastLoadedUrl();
        WebResourceRequest image = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("http://img.example.invalid/cover.jpg"); }
            // Returning false marks the request as a resource within the page rather than the page
            // itself.
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError failed = new WebResourceError() {
            // A host lookup failure, as an unreachable or unknown image host gives.
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };

        // the article's empty comment list comes in first, so that its tip does not land after the page's
        for (int i = 0; i < 50 && detail.mTips.getCurrentTipType() != Tips.TipType.NoDataTip_Comment; i++) {
            run(100);
        }
        // loaded from the network, not from the pre-cache (which an earlier test may have filled)
        NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(detail.mBbMediaItem)).setPreCache(0);
        // The client's callbacks come in the order a web view makes them: start, the image's
        // error, then finish.
        detail.mViewClient.onPageStarted(detail.mWebView, loaded, null);
        detail.mViewClient.onReceivedError(detail.mWebView, image, failed);
        detail.mViewClient.onPageFinished(detail.mWebView, loaded);
        // Lets the tip changes the callbacks post run before the check.
        run(300);
        assertEquals(Tips.TipType.HideTip, detail.mTips.getCurrentTipType());
    }

    /** the launcher with a bobo://bb.web/a link, on to the main screen and the news page, with its article */
    private static BbNewsDetailsFragment openArticle() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/a?vid=n001"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        Intent main = null;
        for (int i = 0; i < 60 && main == null; i++) {
            main = run(100);
        }
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent news = null;
        for (int i = 0; i < 30 && news == null; i++) {
            news = run(100);
        }
        BbNewsDetailsActivity page = Robolectric.buildActivity(BbNewsDetailsActivity.class, news).setup().get();
        BbNewsDetailsFragment detail = (BbNewsDetailsFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The same wait as in the first test, so the returned fragment normally has its article
        // loaded.
        for (int i = 0; i < 50 && (detail.mBbMediaItem == null || detail.mBbMediaItem.getBbArticleItem() == null); i++) {
            run(100);
        }
        return detail;
    }

    /**
     * Advances the main looper in 100 ms steps with 20 ms real sleeps until ms of wall time pass.
     * It then takes the next started activity intent off the queue, or returns null.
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
