/*
 * Plays fake media through SystemVideoView using Robolectric's ShadowMediaPlayer, where a
 * registered MediaInfo gives a URL its duration and a URL with no entry fails to open. The
 * listeners record events as strings in order. settle pumps the manager's worker looper and the
 * main looper, so commands posted to the worker and the callbacks posted back both run before the
 * assertions.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The system decoder path: a player view hands its source to the shared SystemMediaManager, which
 * opens Android's MediaPlayer on its worker thread and reports back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemPlaybackTest {

    /**
     * Filled by the listeners that view() sets, in the order their callbacks run.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Resets the shared manager's screen-on flag and drains both loopers. It then clears the
        // shadow's static media registry, so URLs added in one test do not carry into the next.
        SystemMediaManager.getInstance().setScreenOn(true);
        settle();
        ShadowMediaPlayer.resetStaticState();
    }

    private static void settle() {
        // Three rounds, because a message run on one looper can post to the other: the worker runs
        // the open, then the main looper delivers prepared, and so on.
        for (int i = 0; i < 3; i++) {
            shadowOf(SystemMediaManager.getInstance().handlerThread.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SystemVideoView view() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SystemVideoView view = new SystemVideoView(activity);
        view.setOnPreparedListener(mp -> events.add("prepared"));
        view.setOnErrorListener((mp, what, extra) -> events.add("error " + what));
        view.setOnSeekCompleteListener(mp -> events.add("seek"));
        return view;
    }

    @Test
    public void playsPausesResumesAndSeeks() {
        String url = "http://127.0.0.1:1/video/v1.mp4";
        // MediaInfo(60000, 0) gives a duration of 60000 ms and no preparation delay, so prepare
        // completes as soon as the worker runs the open.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        SystemVideoView view = view();

        view.openSource(url, null, null);
        settle();
        assertEquals("prepared", events.get(0));
        assertEquals(60000, view.getDuration());
        // the page starts playback once the player is prepared
        view.start();
        settle();
        assertTrue(view.isPlaying());

        view.pause();
        settle();
        assertFalse(view.isPlaying());

        // seekTo and start are both queued before settling, so the seek completes and playback
        // resumes at 30000 within the same drain.
        view.seekTo(30000);
        view.start();
        settle();
        assertTrue(events.contains("seek"));
        assertEquals(30000, view.getCurrentPosition());
        assertTrue(view.isPlaying());
    }

    @Test
    public void aStartAskedForRightAfterOpeningPlaysOncePrepared() {
        String url = "http://127.0.0.1:1/video/v2.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        SystemVideoView view = view();

        // start() comes before the worker has run the open
        view.openSource(url, null, null);
        // start() is called before settle runs the open on the worker, yet the view plays once
        // prepared, so the early request is not lost.
        view.start();
        settle();

        assertEquals("prepared", events.get(0));
        assertTrue(view.isPlaying());
    }

    @Test
    public void aSourceThatCannotOpenReachesTheErrorListener() {
        SystemVideoView view = view();

        // No MediaInfo is registered for this URL, so the shadow fails the open and reports
        // MEDIA_ERROR_UNKNOWN.
        view.openSource("http://127.0.0.1:1/video/missing.mp4", null, null);
        view.start();
        settle();

        assertEquals("error " + MediaPlayer.MEDIA_ERROR_UNKNOWN, events.get(0));
        assertFalse(view.isPlaying());
    }
}
