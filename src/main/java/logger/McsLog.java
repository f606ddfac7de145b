package logger;

import android.util.Log;

/**
 * Log of the push message service's client side.
 */
public final class McsLog {

    public static final String TAG = "mcssdk";

    private McsLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
