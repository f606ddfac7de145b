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
            Log.v(tag, join(msgs));
        }
    }

    public static void d(String tag, Object... msgs) {
        if (isDebug) {
            Log.d(tag, join(msgs));
        }
    }

    public static void i(String tag, Object... msgs) {
        if (isDebug) {
            Log.i(tag, join(msgs));
        }
    }

    public static void w(String tag, Object... msgs) {
        if (isDebug) {
            Log.w(tag, join(msgs));
        }
    }

    public static void e(String tag, Object... msgs) {
        if (isDebug) {
            Log.e(tag, join(msgs));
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
