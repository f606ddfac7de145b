package statistics;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game statistics count every game played since the timer started, the first one too. */
@RunWith(RobolectricTestRunner.class)
public class PlayStatisticsTest {

    @After
    public void tearDown() {
        PlayStatistics.getInstance().discard();
    }

    @Test
    public void theGameThatStartsTheTimerIsCounted() throws InterruptedException {
        PlayStatistics statistics = PlayStatistics.getInstance();
        statistics.discard();
        statistics.countPlayGame();
        statistics.countPlayGame();
        // The timer counts whole seconds on the wall clock.
        Thread.sleep(1100);

        Bundle bundle = statistics.collectBundle();

        assertEquals(2, bundle.getInt("playGameCount"));
    }
}
