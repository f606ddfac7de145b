package app.player3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import player.AppEnvironment;

/**
 * The player the pages get from the player environment (PlayerFactory.createPlayer): with no native decoder loaded it plays through the
 * system decoder, reports prepared, plays, pauses, resumes and seeks, and a source that cannot
 * open reaches its error listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PagePlayerTest {

    private final List<String> events = new ArrayList<>();
    private PlayerController player;

    @After
    public void tearDown() {
        if (player != null) {
            player.setScreenOn(true);
            settle();
        }
        ShadowMediaPlayer.resetStaticState();
    }

    private static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(HandlerPool.getInstance().getHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private PlayerController createPlayer() {
        // what PlayerFactory.createPlayer hands the pages for the stored decode type (ffmpeg by default)
        PlayerController player = AppEnvironment.getPlayerProvider().createPlayer(RuntimeEnvironment.getApplication(), 2, null);
        player.setOnPreparedListener(mp -> events.add("prepared"));
        player.setOnErrorListener((mp, what, extra) -> events.add("error " + what));
        return player;
    }

    @Test
    public void playsPausesResumesAndSeeksOnTheSystemDecoder() {
        String url = "http://127.0.0.1:1/video/v2.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90000, 0));
        player = createPlayer();

        Bundle burden = new Bundle();
        burden.putString("_mediaId", "v2");
        player.setBurden(burden);
        player.setVideoPath(url, null, null);
        settle();
        assertEquals("prepared", events.get(0));
        assertEquals(90000, player.getDuration());

        // the page starts playback once the player is prepared
        player.start();
        settle();
        assertTrue(player.isPlaying());
        assertEquals("v2", player.getBurden().getString("_mediaId"));

        player.pause();
        settle();
        assertFalse(player.isPlaying());

        player.seekTo(45000);
        player.start();
        settle();
        assertEquals(45000, player.getCurrentPosition());
        assertTrue(player.isPlaying());
    }

    @Test
    public void aSourceThatCannotOpenReachesTheErrorListener() {
        player = createPlayer();

        player.setVideoPath("http://127.0.0.1:1/video/missing.mp4", null, null);
        settle();

        assertTrue(events.toString(), events.get(0).startsWith("error "));
        assertFalse(player.isPlaying());
    }
}
