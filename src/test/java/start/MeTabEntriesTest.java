package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.kg.v1.MainActivity;
import app.card.click.CardAdapter;
import com.kg.v1.card.CardDataItemForMain;
import com.pelteno.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adapter.InnerAdapter;
import cards.HomeFeed;
import mine.MineHomeFragment;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** Logged in, the me tab's entries: its "liked" tab lists the videos the user liked, from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class MeTabEntriesTest {

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
    }

    /** logged in from the me tab, its tab clicked: the cards of the page it shows */
    static List<CardDataItemForMain> cardsOfTab(int tabId) throws Exception {
        return cardsOfTab(new AccountFromMainTest().logInFromTheMeTab(), tabId, 2);
    }

    /** the me tab shown, logged in: its tab clicked, the (count) cards of the page it shows */
    static List<CardDataItemForMain> cardsOfTab(MainActivity main, int tabId, int count) throws Exception {
        MineHomeFragment me = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineHomeFragment) {
                me = (MineHomeFragment) fragment;
            }
        }
        MineHomeFragment tab = me;
        AccountFromMainTest.waitFor(() -> tab.getMAdapter().getCount() == 3); // home, videos, liked
        main.findViewById(tabId).performClick();
        Fragment page = me.getMAdapter().getFragmentAt(((ViewPager) main.findViewById(R.id.content_viewpager)).getCurrentItem());
        LRecyclerView list = page.getView().findViewById(R.id.page_userVideosListView);
        CardAdapter cards = (CardAdapter) ((InnerAdapter) list.getAdapter()).getInnerAdapter();
        assertTrue(HomeFeed.until(() -> cards.getItems().size() == count, 10000));
        return cards.getItems();
    }

    @Test
    public void theLikedTabListsTheLikedVideos() throws Exception {
        List<String> titles = new ArrayList<>();
        for (CardDataItemForMain card : cardsOfTab(R.id.tab_like)) {
            titles.add(card.getMediaItem().getTitle());
        }
        assertEquals("[老街的早点铺, 小猫学走路]", titles.toString());
    }
}
