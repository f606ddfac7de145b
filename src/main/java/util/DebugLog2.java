/*
 * Every public method is a thin alias. The three is* methods read the same debug switch, and the
 * rest only pick a priority (debug, warn or error) before calling the private write, which builds
 * the message and prints it at that priority.
 */
package util;

import android.util.Log;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Log of the player and media code. It writes while the app's debug log is on
 * ({@link DebugLog#isDebug()}); the parts after the tag are joined with "; " (a sub-tag first,
 * then the message), so {@code debug(tag, "watchPreCache", "setVideoPath x")} logs
 * "watchPreCache; setVideoPath x".
 */
public final class DebugLog2 {

    private DebugLog2() {
    }

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static boolean isDebugEnabled() {
        return DebugLog.isDebug();
    }

    public static boolean isEnabled() {
        return DebugLog.isDebug();
    }

    public static void d(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void debugWithSubTag(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void log(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void logDebug(String tag, Object... parts) {
        write(Log.DEBUG, tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void logWarn(String tag, Object... parts) {
        write(Log.WARN, tag, parts);
    }

    public static void e(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void error(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void errorWithDetail(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    public static void logError(String tag, Object... parts) {
        write(Log.ERROR, tag, parts);
    }

    private static void write(int priority, String tag, Object[] parts) {
        // The switch is checked before any string is built, so with logging off a call costs only
        // itself and its varargs array.
        if (!DebugLog.isDebug()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // A null varargs array logs an empty message.
        if (parts != null) {
            for (Object part : parts) {
                // The separator goes before every part except the first, so a single part logs
                // exactly as it is.
                if (builder.length() > 0) {
                    builder.append("; ");
                }
                // A Throwable part expands to its full stack trace. Other parts go through
                // StringBuilder.append, so a null part prints as "null".
                builder.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : part);
            }
        }
        // Log.println takes the priority as a parameter, so this one call serves debug, warn and
        // error alike.
        Log.println(priority, tag, builder.toString());
    }
}
