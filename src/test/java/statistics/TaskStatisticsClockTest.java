package statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import statistics.TaskStatistics;
import time.TimeUtils;

/**
 * The ad-page task statistics time the visit on the app clock (TimeUtils, calibrated by server
 * time) and count each page URL once (by its MD5).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskStatisticsClockTest {

    @After
    public void resetClock() {
        TimeUtils.init();
    }

    @Test
    public void visitIsTimedOnTheServerCalibratedClockAndEachUrlCountsOnce() {
        long deviceSeconds = System.currentTimeMillis() / 1000L;
        TimeUtils.syncServerTime(deviceSeconds);
        assertFalse(TimeUtils.isTimeInvalid());

        TaskStatistics statistics = new TaskStatistics();
        statistics.start(null);
        statistics.startTiming();
        statistics.countPage("https://example.com/task?id=1", true);
        statistics.countPage("https://example.com/task?id=1", true);
        statistics.countPage("https://example.com/task?id=2", false);

        // The server says 90 s have passed: the app clock jumps with it.
        TimeUtils.syncServerTime(deviceSeconds + 90);
        Bundle bundle = statistics.collectBundle();

        int duration = bundle.getInt("collectDuration");
        assertTrue("duration " + duration, duration >= 90 && duration <= 91);
        // one start and one finish: max(1, 1) - 1
        assertEquals(0, bundle.getInt("jumpUrlCount"));
    }
}
