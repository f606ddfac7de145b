package com.yixia.upload.util;

import android.util.Log;

/** Debug lines of the upload and publish steps. */
public class LogUtil {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
