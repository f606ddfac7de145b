/*
 * Static logging facade: every method compares its priority with the shared threshold `level`
 * before writing to Android's Log, and info, warn, error and errorWithThrowable also pass the
 * message to the optional static `listener`. The listener is called whatever the threshold, so it
 * can receive messages that Logcat suppresses. A null message is dropped before either output.
 */
package downloader;

import android.text.TextUtils;
import android.util.Log;

public class DownloadLogger {
    public static Listener listener;
    /**
     * Minimum priority written to Logcat, using android.util.Log constants (VERBOSE 2 up to ERROR
     * 6); the default INFO means debug and verbose calls print nothing.
     */
    public static int level = Log.INFO;

    public static void setLevel(int level) {
        DownloadLogger.level = level;
    }

    /**
     * A non-empty tag gets a prefix, so "net" becomes "Downloader-net"; a null or empty tag falls
     * back to one fixed tag.
     */
    public static String buildTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            return "Downloader-" + tag;
        }
        return "DownloaderLogger";
    }

    public static void info(String tag, String msg) {
        if(msg == null) {
            return;
        }
        if (DownloadLogger.level <= Log.INFO) {
            Log.i(buildTag(tag), msg);
        }
        // The static field is read once into a local, so a concurrent reassignment between the
        // null check and the call cannot cause a null dereference.
        Listener current = listener;
        if (current != null) {
            current.onInfo(buildTag(tag), msg);
        }
    }

    public static void warn(String tag, String msg) {
        if(msg == null) {
            return;
        }
        if (DownloadLogger.level <= Log.WARN) {
            Log.w(buildTag(tag), msg);
        }
        Listener current = listener;
        if (current != null) {
            current.onWarn(buildTag(tag), msg);
        }
    }

    public static void error(String tag, String msg) {
        if(msg == null) {
            return;
        }
        if (DownloadLogger.level <= Log.ERROR) {
            Log.e(buildTag(tag), msg);
        }
        Listener current = listener;
        if (current != null) {
            current.onError(buildTag(tag), msg);
        }
    }

    public static boolean isDebugEnabled(){
        return DownloadLogger.level <= Log.DEBUG;
    }

    public static void verbose(String tag, String msg){
        if(msg == null) {
            return;
        }
        if (DownloadLogger.level <= Log.VERBOSE){
            // Unlike the other methods, verbose passes the tag to Log unchanged and never notifies
            // the listener.
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg){
        if(msg == null) {
            return;
        }
        if(DownloadLogger.level <= Log.DEBUG) {
            Log.d(buildTag(tag), msg);
        }
    }

    public static void debugDefault(String msg) {
        debug("DownloaderLogger", msg);
    }

    public static void errorWithThrowable(String tag, String info, Throwable e) {
        // Skipped only when both are null; a null message with an exception is still logged.
        if(info == null && e == null) {
            return;
        }
        if(DownloadLogger.level <= Log.ERROR) {
            Log.e(buildTag(tag), info, e);
        }
        Listener current = listener;
        if (current != null) {
            current.onErrorWithThrowable(buildTag(tag), info, e);
        }
    }

    public static void debugWithThrowable(String tag, String info, Throwable e) {
        if(info == null && e == null) {
            return;
        }
        if(DownloadLogger.level <= Log.DEBUG) {
            Log.d(buildTag(tag), info, e);
        }
    }
    /**
     * Every callback has an empty default, so a subclass overrides only the ones it needs; tags
     * arrive already prefixed by buildTag.
     */
    public static abstract class Listener {
        public void onInfo(String tag, String msg) {};
        public void onWarn(String tag, String msg) {};
        public void onError(String tag, String msg) {};
        public void onErrorWithThrowable(String tag, String info, Throwable e) {};
    }
}
