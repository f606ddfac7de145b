package feed;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.index.base.BasePageFragmentV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dallavo.IndexPagerFragment;
import bb.net.EmptyNetExtraBusiness;
import tv.yixia.component.third.net.bb.BbNetModuleImpl;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.NetModuleConfig;

/**
 * The channel home (the strip of channels, a feed page per channel). MainActivity builds IndexPagerFragment2 for
 * its home tab and nothing in the tree builds this one, so the test hosts it: a tapped channel, pulled down,
 * lists its own feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = start.Start.App.class)
public class ChannelHomeTest {

    @Test
    public void aTappedChannelPulledDownListsItsFeed() throws Exception {
        // the launcher's module start brings up the network module; here the test does
        if (!BbNetModuleProxy.getInstance().hasInit()) {
            new NetModuleConfig.Builder(RuntimeEnvironment.getApplication(), new BbNetModuleImpl())
                    .bindBbNetExtraBusiness(new EmptyNetExtraBusiness()).build().executeInit();
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IndexPagerFragment home = new IndexPagerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        Feeds.waitForNextStart(1500);

        int funny = -1;
        for (int i = 0; i < home.pageDataList.size(); i++) {
            funny = "搞笑".equals(home.pageDataList.get(i).name) ? i : funny;
        }
        home.tabStrip.tabsContainer.getChildAt(funny).performClick();
        Feeds.waitForNextStart(1500);
        // a fresh install's channel page shows its (empty) cache first; the user pulls it down
        BasePageFragmentV3 page = (BasePageFragmentV3) home.pagerAdapter.getFragment(funny);
        page.mListView.forceToRefresh();
        for (int i = 0; i < 40 && page.mCardAdapter.getDataCount() == 0; i++) {
            Feeds.waitForNextStart(150);
        }
        List<String> titles = new ArrayList<>();
        for (CardDataItemForMain card : page.mCardAdapter.getItems()) {
            titles.add(card.getMediaItem().getTitle());
        }
        assertEquals(Arrays.asList("爸爸带娃日常", "办公室的恶作剧", "狗狗和镜子"), titles);
    }
}
