package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.daldevik.friends.FriendsPlayerActivity;
import com.kg.v1.MainActivity;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.comment.BbCommentFragmentInFriends;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.audio.mark.FriendsOuterPlayFragment;
import app.audio.mark.FriendsPlayFragment2;
import app.card.VideoCardStyle21View;
import app.category.list.CategoryChildFragment2;
import cards.HomeFeed;
import start.Start;
import tv.yixia.bobo.R;

/**
 * With the feed's inline play on (the default), a category card's tap opens the play page on that video, and
 * the page's card plays it; its comment button shows the video's comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class PlayerPageFromCardTest {

    private static CategoryChildFragment2 firstCategory(MainActivity main) {
        return main.categoryFragment == null || main.categoryFragment.pagerAdapter == null ? null
                : (CategoryChildFragment2) main.categoryFragment.pagerAdapter.getFragment(0);
    }

    @Test
    public void categoryCardOpensThePlayPageThatPlaysIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));
        MainActivity main = (MainActivity) HomeFeed.open();
        main.findViewById(R.id.main_tab_item_category_tx).performClick();
        assertTrue(HomeFeed.until(() -> firstCategory(main) != null && !firstCategory(main).mCardAdapter.getItems().isEmpty()
                && HomeFeed.find(firstCategory(main).getView(), VideoCardStyle21View.class) != null, 5000));
        CategoryChildFragment2 food = firstCategory(main);
        // the page's videos make a row; its first picture plays the video it shows
        VideoCardStyle21View row = HomeFeed.find(food.getView(), VideoCardStyle21View.class);
        row.findViewById(R.id.image1).performClick();
        String video = row.getCardDataItem().getMediaItem().getMediaId();
        Intent next = HomeFeed.run(300);
        assertEquals(FriendsPlayerActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<FriendsPlayerActivity> opened = Robolectric.buildActivity(FriendsPlayerActivity.class, next).setup();
        FriendsPlayerActivity page = opened.get();
        HomeFeed.run(1000);
        FriendsOuterPlayFragment player = (FriendsOuterPlayFragment) page.playFragment.getChildFragmentManager()
                .findFragmentByTag(FriendsPlayFragment2.TAG_PLAY_FRAGMENT);
        FriendsPlayCardViewImpl card = HomeFeed.find(page.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        assertEquals(video, card.getCardDataItem().getMediaItem().getMediaId());
        if (!player.isMediaPlayerInPlayStatus()) {
            // on a cellular network the card waits for the user's tap on play
            card.playActionImage.performClick();
            HomeFeed.until(player::isMediaPlayerInPlayStatus, 10000);
        }
        assertTrue(player.isMediaPlayerInPlayStatus());
        assertEquals(video, player.getCurrentPlayVideoId());

        // the card's comment button opens the video's comments over the page
        card.commentText.performClick();
        HomeFeed.run(1000);
        assertTrue(player.isCommentShowing());
        assertEquals(video, player.commentFragment.mediaItem.getMediaId());
        BbCommentFragmentInFriends comments = (BbCommentFragmentInFriends) player.commentFragment.getChildFragmentManager().getFragments().get(0);
        assertTrue(HomeFeed.until(() -> comments.titleView.getText().toString().endsWith("评论"), 5000));

        // the user leaves the page: it goes with its players and listeners
        opened.pause().stop().destroy();
        HomeFeed.clearTabGuard();
    }
}
