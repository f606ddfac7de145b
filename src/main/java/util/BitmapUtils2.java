package util;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Debug log of the banner pager (me.pelsatix.android.viewpager): measuring and the auto-scroll timer.
 */
public final class BitmapUtils2 {

    public static final String TAG = "ExtraViewPager";

    private BitmapUtils2() {
    }

    public static void log(String msg) {
        DebugLog.d(TAG, msg);
    }
}
