// Stand-in for the crash SDK's own log (q3.AppLog): errors and warnings of the crash handling itself.
package q3;

import android.util.Log;

public final class AppLog {

    private static final String TAG = "crash_sdk";

    private AppLog() {
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "crash handling failed", e);
    }

    public static void logWarning(Throwable e) {
        Log.w(TAG, "crash processor failed", e);
    }
}
