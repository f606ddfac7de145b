/*
 * Checks that VideoRecordModel keeps a capped history of played videos. It saves two records and
 * loads one back through a listener called on the main thread. It then saves a third and checks
 * that the oldest was removed to keep the cap of 2. The database is opened before each test, and
 * the waits poll the table because the writes finish after save returns.
 */
package app.db2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.db2.VideoRecordModel;
import app.db2.VideoRecordModelAdapter;
import app.prefs3.AppContextProvider;
import app.prefs3.ConfigManager;

import com.raizlabs.android.dbflow.config.BoboDbGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sh.FlowConfig;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/** The play record (VideoRecordModel) keeps the videos played, newest kept, through the data store. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordTest {

    /** load keeps its listener only weakly, so the test holds it until the answer is in. */
    private VideoRecordModel.OnRecordLoadedListener listener;

    @Before
    public void openDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextProvider.init(context);
        // The record table is in this database, so it is opened before any save or count.
        FlowManager.init(new FlowConfig.Builder(context).addDatabaseHolder(BoboDbGeneratedDatabaseHolder.class).build());
    }

    private static long count() {
        return SQLite.selectCountOf().c(VideoRecordModel.class).p();
    }

    /**
     * Polls up to 200 times at 20 ms, about 4 seconds, then asserts, so a save that never lands
     * fails with the real count.
     */
    private static void waitForCount(long expected) throws InterruptedException {
        for (int i = 0; i < 200 && count() != expected; i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, count());
    }

    @Test
    public void savedRecordIsLoadedBackAndTheOldestGivesWayAtTheCap() throws Exception {
        // Sets the record cap to 2 through the config key that the eviction below depends on.
        ConfigManager.getInstance().putInt("bb_video_cache_max_count", 2);

        VideoRecordModel.save("video-1", 3);
        waitForCount(1);
        // The short gap keeps the two save times apart, so ordering by save time has a clear
        // oldest record.
        Thread.sleep(5);
        VideoRecordModel.save("video-2", 3);
        waitForCount(2);

        final AtomicReference<VideoRecordModel> loaded = new AtomicReference<>();
        listener = new VideoRecordModel.OnRecordLoadedListener() {
            @Override
            public void onRecordLoaded(VideoRecordModel record) {
                loaded.set(record);
            }
        };
        // load answers through the listener field, which keeps it reachable while the answer is
        // pending.
        VideoRecordModel.load("video-1", listener);
        // Each round sleeps so the read can finish and then idles the main looper to deliver the
        // answer: up to 500 rounds, about 10 seconds.
        for (int i = 0; i < 500 && loaded.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the record comes back on the main thread", loaded.get());
        // getData holds the video id that was saved, and getFromSource the source passed with it.
        assertEquals("video-1", loaded.get().getData());
        assertEquals(3, loaded.get().getFromSource());

        // a third video: the table is at its cap of 2, so the oldest record (video-1) is dropped
        Thread.sleep(5);
        VideoRecordModel.save("video-3", 5);
        // Waits for the video-3 row itself, since the count stays at 2 before and after eviction
        // and cannot show the save is done.
        for (int i = 0; i < 200 && SQLite.selectCountOf().c(VideoRecordModel.class).b(VideoRecordModelAdapter.videoIdColumn.e("video-3")).p() == 0; i++) {
            Thread.sleep(20);
        }
        // Sorted oldest first by save time: video-2 and then video-3 remain, and video-1, saved
        // first, is gone.
        List<VideoRecordModel> left = SQLite.select(new IProperty[0]).c(VideoRecordModel.class)
                .a(VideoRecordModelAdapter.saveTimeColumn, true).m();
        assertEquals(2, left.size());
        assertEquals("video-2", left.get(0).getData());
        assertEquals("video-3", left.get(1).getData());
        assertNull(SQLite.select(new IProperty[0]).c(VideoRecordModel.class).b(VideoRecordModelAdapter.videoIdColumn.e("video-1")).s());
    }
}
