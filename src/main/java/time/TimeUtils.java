package time;

import android.os.SystemClock;

/**
 * The app's clock. It follows the device clock until a server answer carries the server's time
 * ({@link #syncServerTime}, from the "time" or "_t" field of API responses); from then on every
 * reading is the server time plus the time elapsed since that answer, so changing the device
 * clock does not move it. Readings named "seconds" (and the "_t" report stamps) are in seconds,
 * the others in milliseconds.
 */
public final class TimeUtils {

    /** Server stamps above this are taken as milliseconds, below as seconds. */
    private static final long MILLIS_THRESHOLD = 100000000000L;

    private static final Object LOCK = new Object();

    /** Server time in ms at the last sync, or -1 before the first sync. */
    private static long serverMillisAtSync = -1;
    private static long elapsedAtSync;
    private static long lastUnique;

    private TimeUtils() {
    }

    /** Forgets any earlier calibration; the clock follows the device until the next sync. */
    public static void init() {
        synchronized (LOCK) {
            serverMillisAtSync = -1;
            elapsedAtSync = 0;
        }
    }

    /** Calibrates the clock with a server stamp (seconds or milliseconds); 0 or less is ignored. */
    public static void syncServerTime(long serverTime) {
        if (serverTime <= 0) {
            return;
        }
        long millis = serverTime < MILLIS_THRESHOLD ? serverTime * 1000L : serverTime;
        synchronized (LOCK) {
            serverMillisAtSync = millis;
            elapsedAtSync = SystemClock.elapsedRealtime();
        }
    }

    /**
     * True while the time cannot be trusted, because no server answer has calibrated the clock
     * yet (time-of-day rules such as the adolescent curfew then stay off).
     */
    public static boolean isTimeInvalid() {
        synchronized (LOCK) {
            return serverMillisAtSync < 0;
        }
    }

    public static long currentTimeMillis() {
        synchronized (LOCK) {
            if (serverMillisAtSync < 0) {
                return System.currentTimeMillis();
            }
            return serverMillisAtSync + (SystemClock.elapsedRealtime() - elapsedAtSync);
        }
    }

    public static long nowMillis() {
        return currentTimeMillis();
    }

    public static long getCurrentTime() {
        return currentTimeMillis();
    }

    /** Stamp for ad tracking URLs (__TS__), in milliseconds. */
    public static long getTimestamp() {
        return currentTimeMillis();
    }

    /** Time of a user action (ad view or click), in milliseconds. */
    public static long getActionTime() {
        return currentTimeMillis();
    }

    public static long currentTimeSeconds() {
        return currentTimeMillis() / 1000L;
    }

    public static long now() {
        return currentTimeSeconds();
    }

    public static long getCurrentSeconds() {
        return currentTimeSeconds();
    }

    /** The "_t" stamp of request signatures and reports, in seconds. */
    public static long currentTime() {
        return currentTimeSeconds();
    }

    public static long getEventTimestamp() {
        return currentTimeSeconds();
    }

    public static long getTime() {
        return currentTimeSeconds();
    }

    /** A number that differs on every call: the time in ms, moved on when two calls share a ms. */
    public static long uniqueNumber() {
        synchronized (LOCK) {
            long candidate = currentTimeMillis();
            if (candidate <= lastUnique) {
                candidate = lastUnique + 1;
            }
            lastUnique = candidate;
            return candidate;
        }
    }
}
