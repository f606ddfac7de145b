package z6;

import android.util.Log;

import app.common.log.AppLog;

/**
 * The step counter's log: prints under the tag "StepSdk" while the app's debug log is on
 * (AppLog's debug switch); messages with arguments are formatted with String.format.
 */
public final class Log2 {

    private static final String TAG = "StepSdk";

    private Log2() {
    }

    public static boolean isDebug() {
        return AppLog.isDebugEnabled();
    }

    public static boolean isLoggable() {
        return AppLog.isDebugEnabled();
    }

    public static boolean isEnabled() {
        return AppLog.isDebugEnabled();
    }

    public static void d(String msg, Object... args) {
        if (isDebug()) {
            Log.d(TAG, format(msg, args));
        }
    }

    public static void debug(String msg, Object... args) {
        d(msg, args);
    }

    public static void info(String msg, Object... args) {
        if (isDebug()) {
            Log.i(TAG, format(msg, args));
        }
    }

    private static String format(String msg, Object[] args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
