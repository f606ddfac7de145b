/*
 * Static wrappers around android.util.Log, switched by two process-wide static flags. Callers set
 * the flags through the setters, and each log call reads them at the moment it runs.
 */
package app.common.log;

import android.util.Log;

/**
 * 负责App内部Log
 */
public class AppLog {
    /** 是否打印日志的开关*/
    public static boolean logEnabled = true;
    /** 是否打印debug版本日志的开关*/
    public static boolean debugEnabled;

    /**
     * 设置是否打印日志
     */
    public static void setLogEnabled(boolean logEnabled) {
        AppLog.logEnabled = logEnabled;
    }

    /**
     * debug版本是否打印日志
     */
    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 日志打印控制
     */
    public static boolean isEnabled() {
        return logEnabled;
    }

    /**
     * 设置debug版本是否输出日志
     */
    public static void setDebugEnabled(boolean debugEnabled) {
        AppLog.debugEnabled = debugEnabled;
    }

    /**
     * debug 日志
     */
    public static void debug(String tag, String message) {
        // Output depends only on debugEnabled, not on logEnabled.
        if (isDebugEnabled()) {
            Log.d(tag, message);
        }
    }

    /**
     * debug 日志，使用本类的 tag
     */
    public static void d(String message) {
        // Uses the fixed tag "AppLog" for every message.
        debug("AppLog", message);
    }

    /**
     * error日志
     */
    public static void error(String tag, String message) {
        // Error output passes through the same debugEnabled gate as debug().
        if (isDebugEnabled()) {
            Log.e(tag, message);
        }
    }
}
