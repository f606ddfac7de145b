package progress;

import android.os.SystemClock;

/**
 * {@link ProgressStats} over the time between two calls: the bytes added since the last call
 * divided by the time that passed. A call less than a millisecond after the last one gives the
 * last speed again.
 */
public class ProgressStatsImpl implements ProgressStats {

    public long lastSize = -1;
    public long lastTime;
    public long speed;

    @Override
    public synchronized void clear() {
        lastSize = -1;
        lastTime = 0;
        speed = 0;
    }

    @Override
    public synchronized long calculateSpeed(long savedSize) {
        long now = SystemClock.elapsedRealtime();
        if (lastSize < 0 || savedSize < lastSize) {
            lastSize = savedSize;
            lastTime = now;
            return speed;
        }
        long elapsed = now - lastTime;
        if (elapsed <= 0) {
            return speed;
        }
        speed = (savedSize - lastSize) * 1000L / elapsed;
        lastSize = savedSize;
        lastTime = now;
        return speed;
    }
}
