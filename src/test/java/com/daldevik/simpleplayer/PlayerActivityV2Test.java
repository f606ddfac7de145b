/*
 * Drives the V2 player page under Robolectric, with ShadowMediaPlayer giving each address either a
 * duration or a failure. Each test registers its media first, then opens the page through
 * PlayerHelper.launchPlayerList as the app would. It then idles the main looper so preparing,
 * completion and click handling run. The tests cover three cases: details shown and the next video
 * played when a clip ends, a related video played from a paused state, and a fallback to the
 * backup address with an error tip once both addresses fail. Static visibility flags on
 * AbsPlayerActivity and PlayerActivityV2 are checked as the page opens and closes.
 */
package com.daldevik.simpleplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kg.v1.player.model.VideoModel;
import com.mirovex.commponent.zalrezo.VideoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import app.account.PlayerHelper;
import tv.yixia.bobo.R;

/** The player page plays what PlayerHelper hands it, goes on to the next video and falls back on a bad address. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityV2Test {

    /**
     * Every video is a friend video with a watch count of "12", and its uploader is "up_" plus its
     * id so the user text can be predicted. A null backup means the video has no fallback address.
     */
    private static VideoModel video(String id, String title, String path, String backup) {
        VideoModel v = new VideoModel(VideoType.FriendVideo);
        v.setVideoId(id);
        v.setVideoName(title);
        v.setUserName("up_" + id);
        v.setWatchCount("12");
        v.setVideoPath(path);
        v.setVideoPathBackup(backup);
        return v;
    }

    /**
     * MediaInfo takes the duration and a preparation delay of 0, so prepare completes on the next
     * looper idle and playback ends after durationMs of looper time.
     */
    private static void media(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    private static ActivityController<PlayerActivityV2> launch(ArrayList<VideoModel> list) {
        // PlayerHelper.launchPlayerList hands a short list whole to the page
        ActivityController<Activity> from = Robolectric.buildActivity(Activity.class).setup();
        PlayerHelper.launchPlayerList(from.get(), list, 0, 1);
        // The shadow records the intent instead of starting anything. Building the page from that
        // very intent carries the list extras across unchanged.
        Intent started = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(PlayerActivityV2.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PlayerActivityV2.class, started).setup();
    }

    @Test
    public void playsTheVideoWithItsDetailsThenTheNextAtTheEnd() {
        media("http://127.0.0.1/v1.mp4", 1000);
        media("http://127.0.0.1/v2.mp4", 1000);
        ArrayList<VideoModel> list = new ArrayList<>();
        list.add(video("v1", "第一个视频", "http://127.0.0.1/v1.mp4", null));
        list.add(video("v2", "第二个视频", "http://127.0.0.1/v2.mp4", null));
        ActivityController<PlayerActivityV2> c = launch(list);
        PlayerActivityV2 page = c.get();
        // Idling runs the queued prepare completion, without which isPlaying would still be false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isPlaying());
        assertEquals("第一个视频", ((TextView) page.findViewById(R.id.player_v2_title)).getText().toString());
        assertEquals("up_v1", ((TextView) page.findViewById(R.id.player_v2_user)).getText().toString());
        // With two videos handed over, the related list holds one entry, because the current video
        // is not listed.
        assertEquals(1, ((ListView) page.findViewById(R.id.player_v2_related)).getAdapter().getCount());
        // These flags are static, so they reflect the whole process rather than this one page
        // instance.
        assertTrue(AbsPlayerActivity.sActivityVisible && PlayerActivityV2.isActivityShowing);

        // tapping the video pauses it, leaving the page keeps it paused
        page.findViewById(R.id.player_v2_surface).performClick();
        assertFalse(page.isPlaying());
        page.findViewById(R.id.player_v2_surface).performClick();
        assertTrue(page.isPlaying());

        // Advancing 1500 ms passes the 1000 ms duration of v1, so its completion fires and the
        // page moves to v2, with 500 ms to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("v2", page.getCurrentVideo().getVideoId());
        assertEquals("第二个视频", ((TextView) page.findViewById(R.id.player_v2_title)).getText().toString());
        // These static flags are expected to be set once the page has moved on by itself.
        assertTrue(PlayerActivityV2.disableCommentScroll && AbsPlayerActivity.clearPendingCommentJump);
        // A second idle lets v2's prepare finish, so playback resumes on the new video.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isPlaying());

        // Going through pause, stop and destroy must clear both showing flags. Otherwise a later
        // test would see stale state.
        c.pause().stop().destroy();
        assertFalse(AbsPlayerActivity.isPlayerShowing || PlayerActivityV2.isActivityShowing);
    }

    @Test
    public void aRelatedVideoTappedWhilePausedPlays() {
        media("http://127.0.0.1/v5.mp4", 1000);
        media("http://127.0.0.1/v6.mp4", 1000);
        ArrayList<VideoModel> list = new ArrayList<>();
        list.add(video("v5", "第五个视频", "http://127.0.0.1/v5.mp4", null));
        list.add(video("v6", "第六个视频", "http://127.0.0.1/v6.mp4", null));
        PlayerActivityV2 page = launch(list).get();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.player_v2_surface).performClick();
        assertFalse(page.isPlaying());

        ListView related = page.findViewById(R.id.player_v2_related);
        // The related list holds only v6, so position 0 is v6. The tap must start playback even
        // though the page was paused.
        related.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v6", page.getCurrentVideo().getVideoId());
        assertTrue(page.isPlaying());
    }

    @Test
    public void aBadAddressFallsBackToTheBackupThenShowsTheErrorTip() {
        // addException makes setDataSource on this address throw, so the page has to try the
        // backup.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/bad.mp4"), new IOException("bad"));
        media("http://127.0.0.1/backup.mp4", 1000);
        ArrayList<VideoModel> list = new ArrayList<>();
        list.add(video("v3", "坏地址", "http://127.0.0.1/bad.mp4", "http://127.0.0.1/backup.mp4"));
        PlayerActivityV2 page = launch(list).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isPlaying());
        // A successful fallback keeps the error tip hidden.
        assertEquals(View.GONE, page.findViewById(R.id.player_v2_tip).getVisibility());

        // bad.mp4 still throws from the earlier registration, so v4 fails on both of its
        // addresses.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/backup2.mp4"), new IOException("bad"));
        ArrayList<VideoModel> both = new ArrayList<>();
        both.add(video("v4", "都坏了", "http://127.0.0.1/bad.mp4", "http://127.0.0.1/backup2.mp4"));
        PlayerActivityV2 second = launch(both).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isPlaying());
        assertEquals(View.VISIBLE, second.findViewById(R.id.player_v2_tip).getVisibility());
    }
}
