package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.daldevik.module.primaryplayer.PolyView;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.audio.mark.FriendsOuterPlayFragment;
import cards.HomeFeed;
import start.Start;

/**
 * The home feed's first card, its play tapped: the page's player goes into the card and plays the backend's
 * address; the same button pauses and resumes it; its seek bar moves the play on; at the end it plays again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class FeedCardPlayTest {

    @Test
    public void tapPlayPlaysInTheCard() throws Exception {
        // the system decoder here is Robolectric's MediaPlayer: every address is a 30 s video
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));
        Activity main = HomeFeed.open();
        FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);

        FriendsOuterPlayFragment page = (FriendsOuterPlayFragment) card.listener;
        if (!page.isMediaPlayerInPlayStatus()) {
            // on a cellular network the first card waits for the user's tap on play
            card.playActionImage.performClick();
            HomeFeed.until(page::isMediaPlayerInPlayStatus, 10000);
        }
        assertSame(card, page.cardView);
        assertTrue(card.playerContainer.getChildAt(0) instanceof PolyView);
        assertTrue(page.isMediaPlayerInPlayStatus());
        assertEquals(30000, page.player.getPlayDuration());

        card.playActionImage.performClick();
        HomeFeed.run(300);
        assertFalse(page.isMediaPlayerInPlayStatus());
        card.playActionImage.performClick();
        HomeFeed.run(300);
        assertTrue(page.isMediaPlayerInPlayStatus());

        // the card's seek bar dragged by a finger to two thirds of its track: the player goes on from there (0:20)
        assertTrue(page.player.getPlayProgress() < 20000);
        SeekBar bar = card.progress;
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 2 / 3f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0));
        HomeFeed.run(300);
        assertTrue(page.player.getPlayProgress() >= 20000);
        assertTrue(page.isMediaPlayerInPlayStatus());

        // at its end the card plays its video again from the start (the feed's cards loop; the next comes with a swipe)
        String video = page.getCurrentPlayVideoId();
        page.player.seekTo(29000);
        HomeFeed.run(1500);
        assertTrue(page.player.getPlayProgress() < 5000);
        assertEquals(video, page.getCurrentPlayVideoId());
        assertTrue(page.isMediaPlayerInPlayStatus());
    }
}
