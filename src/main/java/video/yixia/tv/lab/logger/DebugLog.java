package video.yixia.tv.lab.logger;

import android.util.Log;

/**
 * The app's debug log. Every call writes to logcat only while debug logging is on
 * ({@link #setIsDebug(boolean)}, switched from the engineer mode screen); otherwise it costs a flag
 * check. The message parts after the tag are joined with a space, so
 * {@code DebugLog.d(TAG, "ad", "closed")} logs "ad closed"; a Throwable part adds its stack trace.
 */
public final class DebugLog {

    private static volatile boolean isDebug;

    /** Receives each line logged while debug logging is on: level 0 verbose to 4 error (the engineer mode's log window). */
    public interface Listener {
        void onLog(int level, String tag, String message);
    }

    private static volatile Listener listener;

    public static void setListener(Listener logListener) {
        listener = logListener;
    }

    private static void deliver(int level, String tag, String message) {
        Listener current = listener;
        if (current != null) {
            current.onLog(level, tag, message);
        }
    }

    private DebugLog() {
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void v(String tag, Object... msgs) {
        if (isDebug) {
            String message = join(msgs);
            Log.v(tag, message);
            deliver(0, tag, message);
        }
    }

    public static void d(String tag, Object... msgs) {
        if (isDebug) {
            String message = join(msgs);
            Log.d(tag, message);
            deliver(1, tag, message);
        }
    }

    public static void i(String tag, Object... msgs) {
        if (isDebug) {
            String message = join(msgs);
            Log.i(tag, message);
            deliver(2, tag, message);
        }
    }

    public static void w(String tag, Object... msgs) {
        if (isDebug) {
            String message = join(msgs);
            Log.w(tag, message);
            deliver(3, tag, message);
        }
    }

    public static void e(String tag, Object... msgs) {
        if (isDebug) {
            String message = join(msgs);
            Log.e(tag, message);
            deliver(4, tag, message);
        }
    }

    private static String join(Object[] msgs) {
        if (msgs == null || msgs.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object msg : msgs) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            if (msg instanceof Throwable) {
                builder.append(Log.getStackTraceString((Throwable) msg));
            } else {
                builder.append(msg);
            }
        }
        return builder.toString();
    }
}
