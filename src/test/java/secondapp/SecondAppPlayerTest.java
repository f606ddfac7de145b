/*
 * Builds MPVideoPlayer instances with PlayerBuilder in plain rows of an Activity, and plays
 * addresses whose media is registered with ShadowMediaPlayer. Play records go to the same
 * PODeliverCache table as other reports. Because that store outlives a test, each test counts only
 * records whose data contains its own address path. The first test checks that starting a second
 * player returns the first to idle and records the first as canceled. The second checks that
 * starting and releasing the same player twice writes two records.
 */
package secondapp;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.DaoManager;
import com.yixia.base.db.CallbackDispatcher;
import com.yixia.bean.player.POPlayer;
import com.yixia.deliver.PODeliverCache;
import com.yixia.videoeditor.player.MPVideoPlayer;
import com.yixia.videoeditor.player.PlayerBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lists' players: a video plays on Android's MediaPlayer; the next one to start stops it, and its playback is recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class SecondAppPlayerTest {

    /**
     * Registers the address's 8 s media with the shadow before the player is built, then gives
     * each player its own 320x320 row in the layout and sets it up in window mode.
     */
    private static MPVideoPlayer player(Activity activity, LinearLayout rows, String url) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(8000, 0);
        info.scheduleInfoAtOffset(10, 3, 0); // the first frame is drawn
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        FrameLayout row = new FrameLayout(activity);
        rows.addView(row, new LinearLayout.LayoutParams(320, 320));
        MPVideoPlayer player = (MPVideoPlayer) new PlayerBuilder().build(activity, row, 1, 2);
        player.setUp(new POPlayer(url, url, 640, 640), null, MPVideoPlayer.MODE_WINDOW_MODE);
        return player;
    }

    @Test
    public void startingAnotherVideoStopsTheFirstAndRecordsIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(rows);
        MPVideoPlayer first = player(activity, rows, "http://127.0.0.1/v/a.mp4");
        MPVideoPlayer second = player(activity, rows, "http://127.0.0.1/v/b.mp4");

        first.start();
        // 100 ms of looper time covers preparation and the first-frame info at 10 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(first.isPlaying());
        // 8000 is the length given in the MediaInfo inside player.
        assertEquals(8000, first.getDuration());

        second.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(second.isPlaying());
        // Starting the second player puts the first back to idle, so at most one of them plays.
        assertTrue(first.isIdle());

        // the store outlives a test: only this test's videos' records count
        List<PODeliverCache> records = new java.util.ArrayList<>();
        // Up to 50 rounds of 20 ms, because the record may not be in the table right after the
        // first player stops.
        for (int i = 0; i < 50 && records.isEmpty(); i++) {
            Thread.sleep(20);
            for (PODeliverCache record : DaoManager.createDao(CallbackDispatcher.getInstance().getConnectionSource(),
                    PODeliverCache.class).queryForAll()) {
                if (record.data.contains("127.0.0.1/v/")) {
                    records.add(record);
                }
            }
        }
        assertEquals(1, records.size());
        JsonObject play = new JsonParser().parse(records.get(0).data).getAsJsonObject();
        assertEquals("play", play.get("type").getAsString());
        assertEquals("http://127.0.0.1/v/a.mp4", play.get("url").getAsString());
        assertEquals("canceled", play.get("event").getAsString());
        // The record carries the video's full 8000 ms length even though the play was canceled
        // after about 100 ms.
        assertEquals(8000, play.get("duration").getAsLong());
    }

    @Test
    public void aPlayerStartedAgainRecordsEachPlay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout rows = new LinearLayout(activity);
        activity.setContentView(rows);
        MPVideoPlayer player = player(activity, rows, "http://127.0.0.1/again/c.mp4");
        for (int run = 0; run < 2; run++) {
            player.start();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each release ends that run's play; one record per run is expected, 2 in all.
            player.release();
        }
        // Gives the second run's record time to reach the table before counting.
        Thread.sleep(200);
        int plays = 0;
        for (PODeliverCache record : DaoManager.createDao(CallbackDispatcher.getInstance().getConnectionSource(),
                PODeliverCache.class).queryForAll()) {
            if (record.data.contains("127.0.0.1/again/")) {
                plays++;
            }
        }
        assertEquals(2, plays);
    }
}
