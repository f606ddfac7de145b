package com.yixia.videoeditor.player.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Turns the screen for a wide video: enterLandscape turns the activity to landscape and keeps the
 * orientation it asked for before; reset gives it that orientation back (on the main thread, as the
 * player's own thread may call it).
 */
public class OrientationHelper {

    private static OrientationHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> activity;
    private int before;

    public static synchronized OrientationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OrientationHelper();
        }
        return instance;
    }

    public synchronized void enterLandscape(Activity activity) {
        if (this.activity == null || this.activity.get() != activity) {
            before = activity.getRequestedOrientation();
            this.activity = new WeakReference<>(activity);
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public synchronized void reset() {
        final Activity turned = activity != null ? activity.get() : null;
        final int orientation = before;
        activity = null;
        if (turned != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    turned.setRequestedOrientation(orientation);
                }
            });
        }
    }
}
