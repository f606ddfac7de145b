/*
 * Hosts DiscoveryFragment in a bare FragmentActivity against a BackendServer that setUp starts and
 * points the app at, and tearDown stops. The feed loads off the main thread and its results are
 * posted to the main looper, so each test polls by sleeping and then draining that looper until
 * the fragment's public fields show the expected state. The first test checks how the first page
 * is grouped into rows and that clicking an item swaps in DiscoveryInfoFragment for that post. The
 * second relies on the first fragment's load leaving page one in the cache, so a fresh fragment
 * starts with 18 posts and fetches the rest when scrolled to its end.
 */
package secondapp;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yixia.miaopai.faxian.ui.holder.FeedRightBigItemHolder;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryFragment;
import com.yixia.miaopai.faxian.ui.ui.DiscoveryInfoFragment;
import com.yixia.mpfeed.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;
import backend.SecondAppBackendSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The discovery page (which no first-commit page opens), hosted directly: rows of three from the stand-in, a small item opens its details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class DiscoveryPageTest {

    /**
     * A new server for each test, so requests and data seen by one test start fresh in the next.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // This must run before any fragment is built, so that the fragment's first request reaches
        // this server.
        SecondAppBackendSetting.pointAppAt(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedShowsInRowsAndASmallItemOpensItsDetails() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryFragment page = new DiscoveryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Up to 100 rounds of 50 ms, about 5 s in all: each sleep lets the background request
        // finish, and each idle applies what it posted; the loop ends once 6 rows exist and the
        // header holder is bound.
        for (int i = 0; i < 100 && (page.feedUIBeenAll.size() < 6 || page.feedHeaderItemHolder == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // 18 posts a page, three to a row, below the header of topics and users; the first row has its big item on the right
        assertEquals(6, page.feedUIBeenAll.size());
        // Once one page has loaded, the counter already names the next page to fetch, which is 2.
        assertEquals(2, page.page);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.mRecyclerview);
        // Robolectric runs no real layout pass, so the list is measured and laid out at 1080x1920
        // by hand; without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1, because adapter position 0 is the header row.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        assertTrue(first instanceof FeedRightBigItemHolder);
        first.itemView.findViewById(R.id.mp_feed_rightbig_itemview1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown instanceof DiscoveryInfoFragment);
        // The detail title must match the first post of the feed, so the clicked view carries
        // feedBeenAll.get(0).
        assertEquals(page.feedBeenAll.get(0).getDescription(),
                ((TextView) shown.getView().findViewById(R.id.media_detail_title)).getText().toString());
    }

    @Test
    public void rowsFromTheCacheGoOnWithTheNextPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryFragment first = new DiscoveryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first).commitNow();
        // Waits for the first fragment's initial load to finish (page reaches 2), because that
        // load is what fills the cache the second fragment reads.
        for (int i = 0; i < 100 && first.page < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the next start shows page one from the cache; scrolling to its end asks for more
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoveryFragment page = new DiscoveryFragment();
        again.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // One idle is enough here: the cached page is delivered without waiting on the server, so
        // all 18 posts are present before any sleep.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, page.feedBeenAll.size());
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.mRecyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Scrolling to the last adapter position and laying out again brings the list's end into
        // view, which is what asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.layout(0, 0, 1080, 1920);
        // Polls until more posts than the 18 cached ones have arrived.
        for (int i = 0; i < 100 && page.feedBeenAll.size() <= 18; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the stand-in's 25 posts, each once
        Set<String> smids = new HashSet<>();
        // HashSet.add returns false for an smid it already holds, so a post repeated between the
        // cached page and the next page fails here; 25 distinct smids means 18 from the cache plus
        // 7 from the next page.
        for (int i = 0; i < page.feedBeenAll.size(); i++) {
            assertTrue(smids.add(page.feedBeenAll.get(i).getSmid()));
        }
        assertEquals(25, smids.size());
    }
}
