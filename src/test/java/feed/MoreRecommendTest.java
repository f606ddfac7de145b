package feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.kg.v1.MainActivity;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.category.list.HomeMoreRecommendFragment;
import app.dallavo.IndexPagerFragment2;
import cards.HomeFeed;

/**
 * The home tab's more-recommend page (更多推荐): the video the recommend page's inline player plays is handed
 * to it through the home pager; swiped to, it lists the videos recommended after that one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = start.Start.App.class)
public class MoreRecommendTest {

    @Test
    public void thePlayedVideosRecommendationsShowWhenSwipedTo() throws Exception {
        MainActivity main = Feeds.launch();
        View decor = main.getWindow().getDecorView();
        for (int i = 0; i < 20 && HomeFeed.find(decor, FriendsPlayCardViewImpl.class) == null; i++) {
            Feeds.waitForNextStart(100);
        }
        FriendsPlayCardViewImpl card = HomeFeed.find(decor, FriendsPlayCardViewImpl.class);
        // the tapped card plays in the page's inline player, which hands its video to the home pager
        card.playActionImage.performClick();
        Feeds.waitForNextStart(1000);

        IndexPagerFragment2 home = (IndexPagerFragment2) main.indexFragment;
        home.viewPager.setCurrentItem(home.pagerAdapter.tabTitles.indexOf(IndexPagerFragment2.tabLabelFifth));
        HomeMoreRecommendFragment more = Feeds.find(main, HomeMoreRecommendFragment.class);
        for (int i = 0; i < 30 && more.mCardAdapter.getDataCount() == 0; i++) {
            Feeds.waitForNextStart(100);
        }
        List<String> titles = new ArrayList<>();
        for (CardDataItemForMain item : more.mCardAdapter.getItems()) {
            titles.add(item.getMediaItem().getTitle());
        }
        // the other eight videos of the played one's channel (推荐)
        String played = home.currentMediaItem.getTitle();
        assertEquals(8, titles.size());
        assertFalse(titles.contains(played));
    }
}
