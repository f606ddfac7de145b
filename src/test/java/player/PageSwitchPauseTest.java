package player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kg.v1.card.friends.FriendsPlayCardViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.audio.mark.FriendsOuterPlayFragment;
import cards.HomeFeed;
import start.Start;
import video.yixia.tv.bbfeedplayer.R;

/** A card playing on the home tab pauses when the user switches to another tab and plays on when back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class PageSwitchPauseTest {

    @Test
    public void otherTabPausesHomeResumes() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));
        Activity main = HomeFeed.open();
        FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        FriendsOuterPlayFragment page = (FriendsOuterPlayFragment) card.listener;
        if (!page.isMediaPlayerInPlayStatus()) {
            // on a cellular network the first card waits for the user's tap on play
            card.playActionImage.performClick();
            HomeFeed.until(page::isMediaPlayerInPlayStatus, 10000);
        }
        assertTrue(page.isMediaPlayerInPlayStatus());

        main.findViewById(R.id.main_tab_item_category_tx).performClick();
        HomeFeed.run(500);
        assertFalse(page.isMediaPlayerInPlayStatus());

        main.findViewById(R.id.main_tab_item_index_tx).performClick();
        HomeFeed.run(1000);
        assertTrue(page.isMediaPlayerInPlayStatus());
    }
}
