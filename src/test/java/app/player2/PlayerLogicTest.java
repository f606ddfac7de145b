/*
 * Binds PlayerUiLogicManager to a player from AppEnvironment's provider through
 * setEventDispatcher, drives the page lifecycle calls, and reads play state from the manager and
 * its PlayStateHolder. Media comes from ShadowMediaPlayer's registry. settle drains the
 * HandlerPool handler's looper and the main looper so player work and its callbacks complete. The
 * network test swaps the active network of the shadow ConnectivityManager and relies on the static
 * PlaybackFlags, which tearDown resets.
 */
package app.player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.daldevik.module.primaryplayer.PlayStyle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import app.PlaybackFlags;
import app.player.PlayerBase;
import app.player3.HandlerPool;
import app.player3.PlayerController;
import player.AppEnvironment;

/**
 * The player's logic (PlayerUiLogicManager) over a real player from the player environment: a
 * prepared video plays while its page is in front, pauses when the page leaves and plays on when
 * it comes back; stop releases it. Before a start it lets wifi play and keeps mobile data waiting
 * for the user's consent.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerLogicTest {

    private PlayerController player;

    @After
    public void tearDown() {
        // Both flags are static and checkNetworkForPlay(true) can set them, so after each test
        // they go back to false, along with the shadow's media registry.
        PlaybackFlags.allowNonWifiPlay = false;
        PlaybackFlags.tempWifiAllowed = false;
        ShadowMediaPlayer.resetStaticState();
    }

    private static void settle() {
        for (int i = 0; i < 3; i++) {
            // Three rounds cover a chain of posts back and forth between the shared player thread
            // and the main thread.
            shadowOf(HandlerPool.getInstance().getHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playsWhilePageIsInFrontPausesWhenItLeavesAndResumes() {
        String url = "http://127.0.0.1:1/video/feed1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Context context = RuntimeEnvironment.getApplication();
        PlayerUiLogicManager logic = new PlayerUiLogicManager(context, PlayStyle.Square, 1);
        // onActivityResume comes before any player is attached, yet once prepared the video plays
        // without a start() call from the test.
        logic.onActivityResume();
        player = AppEnvironment.getPlayerProvider().createPlayer(context, 2, null);
        // setEventDispatcher routes the player's events to the manager, which is how isPrepared
        // and isPlaying come to follow the player.
        logic.setEventDispatcher(player);
        player.setVideoPath(url, null, null);
        settle();

        assertTrue(logic.isPrepared());
        assertTrue(logic.isPlaying());
        assertEquals(PlayerBase.MODE_PLAYING, logic.getPlayStateHolder().getStatus());

        // Leaving the page pauses playback, and the holder records paused rather than stopped.
        logic.onActivityPause();
        settle();
        assertFalse(logic.isPlaying());
        assertTrue(logic.getPlayStateHolder().isPaused());

        logic.onActivityResume();
        settle();
        assertTrue(logic.isPlaying());

        // After stop(0) and a drain, the manager holds no player and the holder reports stopped.
        logic.stop(0);
        settle();
        assertEquals(null, logic.getVideoPlayer());
        assertTrue(logic.getPlayStateHolder().isStopped());
    }

    @Test
    public void anotherPlayerOpeningAndStoppingOnTheSharedThreadLeavesThisOnePlaying() {
        String url = "http://127.0.0.1:1/video/feed1.mp4";
        String next = "http://127.0.0.1:1/video/feed2.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(next), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Context context = RuntimeEnvironment.getApplication();
        PlayerUiLogicManager logic = new PlayerUiLogicManager(context, PlayStyle.Square, 1);
        logic.onActivityResume();
        player = AppEnvironment.getPlayerProvider().createPlayer(context, 2, null);
        logic.setEventDispatcher(player);
        // A second player from the same provider; it runs on the same HandlerPool thread but is
        // not bound to the manager.
        PlayerController other = AppEnvironment.getPlayerProvider().createPlayer(context, 2, null);
        player.setVideoPath(url, null, null);
        // the other card's player opens its video and is stopped (setScreenOn) before the thread runs
        other.setVideoPath(next, null, null);
        // This stop is requested before settle, so the other player's open and stop are queued on
        // the shared thread together with this player's open. The assertion after the drain shows
        // that those commands leave the bound player playing.
        other.setScreenOn(false);
        settle();

        assertTrue(logic.isPlaying());
        // Stops and drains so the test does not leave a bound player playing.
        logic.stop(0);
        settle();
    }

    @Test
    public void mobileDataWaitsForConsentWifiPlays() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        PlayerUiLogicManager logic = new PlayerUiLogicManager(context, PlayStyle.Square, 1);

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED);
        // With mobile data active and no consent given yet, the check below refuses to play.
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertFalse(logic.checkNetworkBeforePlay(1, false, false, false));
        // the user's own start allows mobile data for the rest of the session
        logic.checkNetworkForPlay(true);
        // The same call now passes because the consent set by checkNetworkForPlay(true) is still
        // in the flags.
        assertTrue(logic.checkNetworkBeforePlay(1, false, false, false));

        // Clearing tempWifiAllowed removes the session consent, so the next pass must come from
        // the wifi network alone.
        PlaybackFlags.tempWifiAllowed = false;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertTrue(logic.checkNetworkBeforePlay(1, false, false, false));
    }
}
