/*
 * Drives one path through the app under Robolectric: it logs in through AccountFromMainTest,
 * clicks the author name on the recommend feed's first card, opens that user's friend tab, checks
 * the first square post's music name, then clicks it to reach the music page. Robolectric does not
 * launch started activities, so each screen is built by hand from the intent the previous screen
 * started. Each step therefore depends on the click before it having started exactly that
 * activity. Asynchronous loads are awaited with AccountFromMainTest.waitFor polling a condition.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.kg.v1.MainActivity;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.card.friends.FriendsPlaySquareCardViewImpl;
import com.kg.v1.friends.user.BBFriendListFragment;
import com.kg.v1.friends.user.BBMusicHomeFragment;
import com.kg.v1.friends.user.BBMusicListFragment;
import com.kg.v1.friends.user.BBUserHomeFragment;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.audio.mark.FriendsPlayFragment;
import app.audio.mark.FriendsPlayFragment2;
import app.dallavo.IndexPagerFragment2;
import cards.HomeFeed;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * From the start, logged in: a recommend card's author opens that user's home; its friend tab's post shows the
 * music it uses, and the music name opens the music home: the music's name and its videos, most played first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class MusicHomeFromCardTest {

    @After
    public void tearDown() {
        // KgUserInfo is a process-wide singleton, so logging out after each test keeps the session
        // from logInFromTheMeTab out of the next test.
        KgUserInfo.getInstance().logout();
    }

    @Test
    public void aPostsMusicNameOpensTheMusicHomeWithItsVideos() throws Exception {
        MainActivity main = new AccountFromMainTest().logInFromTheMeTab();
        // The recommend feed is found by the FriendsPlayFragment2.TAG_DATA_FRAGMENT tag among the
        // index pager's recommend child fragments; the cast fails if another fragment type holds
        // that tag.
        FriendsPlayFragment recommend = (FriendsPlayFragment) ((IndexPagerFragment2) MainActivity.getIndexPager(main))
                .recommendFragment.getChildFragmentManager().findFragmentByTag(FriendsPlayFragment2.TAG_DATA_FRAGMENT);
        // The recycler fills asynchronously, and position 0 has no view holder until the first
        // card is bound and laid out.
        AccountFromMainTest.waitFor(() -> recommend.recyclerView.findViewHolderForAdapterPosition(0) != null);
        HomeFeed.find(recommend.recyclerView.findViewHolderForAdapterPosition(0).itemView,
                FriendsPlayCardViewImpl.class).userNameText.performClick();
        // The intent main started for the author click is replayed into a new
        // UserBaseSwipeActivity, so the same extras reach it.
        UserBaseSwipeActivity user = Robolectric.buildActivity(UserBaseSwipeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        BBUserHomeFragment home = (BBUserHomeFragment) user.getSupportFragmentManager().findFragmentByTag(UserBaseSwipeActivity.TAG_FRAGMENT);
        // userInfoWrapper stays null until the profile has loaded, so the tabs are used only after
        // that.
        AccountFromMainTest.waitFor(() -> home.userInfoWrapper != null);

        // Clicking the tab view at index TAB_FRIEND selects that page, and the adapter then
        // returns the fragment for the same index.
        home.tabStrip.getTabsContainer().getChildAt(BBUserHomeFragment.TAB_FRIEND).performClick();
        BBFriendListFragment posts = (BBFriendListFragment) home.adapter.getItem(BBUserHomeFragment.TAB_FRIEND);
        // The card adapter is created and filled after the posts load, so both the null and the
        // empty state are waited out.
        AccountFromMainTest.waitFor(() -> posts.mCardAdapter != null && !posts.mCardAdapter.isEmpty());
        posts.mListView.scrollToPosition(0); // the posts, newest first, at the list's top
        // A FriendsPlaySquareCardViewImpl can be found only once the scrolled list has laid out
        // its first row.
        AccountFromMainTest.waitFor(() -> posts.mListView != null && HomeFeed.find(posts.mListView, FriendsPlaySquareCardViewImpl.class) != null);
        FriendsPlaySquareCardViewImpl post = HomeFeed.find(posts.mListView, FriendsPlaySquareCardViewImpl.class);
        assertEquals("夏夜晚风 - 小红", post.musicNameView.getText().toString());

        // The music page is started from the user activity, so its intent is read from user, not
        // main.
        post.musicNameView.performClick();
        UserBaseSwipeActivity music = Robolectric.buildActivity(UserBaseSwipeActivity.class,
                shadowOf(user).getNextStartedActivity()).setup().get();
        BBMusicHomeFragment page = (BBMusicHomeFragment) music.getSupportFragmentManager().findFragmentByTag(UserBaseSwipeActivity.TAG_FRAGMENT);
        // The header shows the name only after the music info loads, and waiting for that exact
        // text confirms that the same music was opened.
        AccountFromMainTest.waitFor(() -> "夏夜晚风 - 小红".equals(page.musicNameText.getText().toString()));
        // Page 0 of the music page's adapter is the list awaited until it holds exactly 2 items.
        BBMusicListFragment hot = (BBMusicListFragment) page.adapter.getItem(0);
        AccountFromMainTest.waitFor(() -> hot.mCardAdapter != null && hot.mCardAdapter.getItems().size() == 2);
        // bv02 before bv01 is the check that the more-played video comes first.
        assertEquals("bv02", hot.mCardAdapter.getItems().get(0).getBbMediaItemList().get(0).getMediaId());
        assertEquals("bv01", hot.mCardAdapter.getItems().get(1).getBbMediaItemList().get(0).getMediaId());
    }
}
