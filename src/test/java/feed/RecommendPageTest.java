/*
 * Tests for the recommend page, which is found through Feeds.find. One test launches normally,
 * pulls to refresh and checks that new cards appear, then scrolls to the end and checks that a
 * next page is added. The other test runs the launcher by hand so that, between the launcher and
 * the main screen, the app can be pointed at a server that is no longer listening. The failed
 * first load must then leave the list empty and show the retry tip.
 */
package feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;
import com.pelteno.view.Tips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.audio.mark.FriendsPlayFragment;
import backend.AppBackendSetting;
import backend.BackendServer;

/** The home tab's recommend page (推荐): pull to refresh, paging at the end, the tips view on a failed reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = start.Start.App.class)
public class RecommendPageTest {

    private static String firstTitle(FriendsPlayFragment page) {
        // This helper assumes at least one card: get(0) throws on an empty list.
        return page.cardDataAdapter.getItems().get(0).getMediaItem().getTitle();
    }

    @Test
    public void refreshBringsNewerCardsAndTheEndLoadsTheNextPage() throws Exception {
        FriendsPlayFragment page = Feeds.find(Feeds.launch(), FriendsPlayFragment.class);
        int shown = page.cardDataAdapter.getItems().size();
        assertTrue(shown > 0);
        String before = firstTitle(page);

        // the pull: the refresh layout spins and tells its listener
        page.swipeRefreshLayout.setRefreshing(true);
        // Setting the refresh layout's state from code does not notify its listener, so the test
        // calls onRefresh itself, as a real pull would.
        page.onRefresh();
        Feeds.waitForNextStart(1500);
        assertNotEquals("a refresh shows cards not seen before", before, firstTitle(page));
        shown = page.cardDataAdapter.getItems().size();

        // scrolled to the end: the list's scroll listener asks for the next page when it comes to rest
        page.recyclerView.scrollToPosition(page.wrapperAdapter.getItemCount() - 1);
        Feeds.waitForNextStart(300);
        // The listener is called directly with SCROLL_STATE_IDLE, the state in which it asks for
        // the next page.
        page.wrapperAdapter.scrollListener.onScrollStateChanged(page.recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        Feeds.waitForNextStart(1500);
        assertTrue("the next page is added", page.cardDataAdapter.getItems().size() > shown);
    }

    @Test
    public void aFailedReplyShowsTheRetryTip() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = Feeds.waitForNextStart(6000);
        // Starting a server gives an address, and the app is pointed at it. Stopping the server
        // then leaves nothing listening there, so requests fail. This must happen before
        // MainActivity is built so that its first load fails.
        BackendServer gone = BackendServer.start();
        AppBackendSetting.pointAppAt(gone);
        gone.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Feeds.waitForNextStart(1500);

        FriendsPlayFragment page = Feeds.find(main, FriendsPlayFragment.class);
        assertTrue(page.cardDataAdapter.getItems().isEmpty());
        assertEquals(Tips.TipType.Retry, page.tips.getCurrentTipType());
        assertEquals(View.VISIBLE, page.tips.getVisibility());
    }
}
