package video.yixia.tv.lab.thread;

import android.os.Handler;

/**
 * Handler helpers for code that builds UI work on one looper from anywhere.
 */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /** A handler on the same looper as {@code base} whose messages go to {@code callback}. */
    public static Handler newHandler(Handler base, Handler.Callback callback) {
        return new Handler(base.getLooper(), callback);
    }
}
