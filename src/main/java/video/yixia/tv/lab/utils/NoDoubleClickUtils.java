package video.yixia.tv.lab.utils;

import android.os.SystemClock;

/** Filters a second tap that comes right after the first. */
public final class NoDoubleClickUtils {

    /** Taps closer together than this (ms) count as one. */
    public static final long MIN_CLICK_INTERVAL = 500;

    private static long sLastClickTime;

    private NoDoubleClickUtils() {
    }

    /** True when the previous tap was less than {@link #MIN_CLICK_INTERVAL} ago; records this tap otherwise. */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime > 0 && now - sLastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
