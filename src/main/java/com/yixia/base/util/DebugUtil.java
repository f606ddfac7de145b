/*
 * Gates the platform log behind one flag that init sets from the app's debuggable flag. Until init
 * runs, every log method here stays silent and isDebug and getInfo return false.
 */
package com.yixia.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * DEBUG工具: logging that speaks only in a debuggable build.
 */
public class DebugUtil {

    private static final String TAG = "mp";

    private static boolean sDebug;

    public static void init(Context context) {
        sDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /** The debug information the test page shows: whether this build logs (is debuggable). */
    public static boolean getInfo() {
        return sDebug;
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (sDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void logException(Throwable e) {
        if (sDebug) {
            // The throwable goes to Log, which prints its stack trace after the message.
            Log.e(TAG, "exception", e);
        }
    }
}
