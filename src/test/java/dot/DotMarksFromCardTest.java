package dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.index.dot.audio.DotAudioItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.audio.mark.FriendsOuterPlayFragment;
import app.dallavo.IndexPagerFragment2;
import cards.HomeFeed;
import start.Start;

/**
 * The home feed's playing card asks the stand-in for its video's voice marks and sets them on its seek bar;
 * the card's mark button then opens the mark tools over the page (the text mark's editor).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class DotMarksFromCardTest {

    @Test
    public void playingCardShowsItsMarksAndOpensTheMarkTools() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));
        Activity main = HomeFeed.open();
        FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        FriendsOuterPlayFragment page = (FriendsOuterPlayFragment) card.listener;
        if (!page.isMediaPlayerInPlayStatus()) {
            card.playActionImage.performClick();
            HomeFeed.until(page::isMediaPlayerInPlayStatus, 10000);
        }
        assertTrue(HomeFeed.until(() -> !card.dotAudioCover.mPointList.isEmpty(), 10000));
        DotAudioItemView mark = card.dotAudioCover.mPointList.get(0);
        assertEquals("m3", mark.getMMediaMark().getMarkId());
        assertEquals(card.dotAudioCover, mark.getParent());

        card.rightDotText.performClick();
        HomeFeed.run(300);
        IndexPagerFragment2 home = null;
        for (android.support.v4.app.Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexPagerFragment2) {
                home = (IndexPagerFragment2) f;
            }
        }
        assertTrue(home.dotViewManager.isShowing());
    }
}
