package com.daldevik.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.audio.playback.BackgroundPlayHelper;

/**
 * Leaving the app by the home key or by switching the screen off lets the video go on as audio in
 * the background (BackgroundPlayHelper); unlocking runs the stop that waited for the lock screen.
 * While the app's own lock screen (ScreenLockActivity) shows, the screen going off is its business.
 */
public class HomeKeyBroadcastReceiver extends BroadcastReceiver {

    /** The reason the system gives when the home key closes the system dialogs. */
    private static final String REASON_HOME_KEY = "homekey";

    public static final Companion Companion = new Companion();

    private static boolean screenLocked;

    public static final class Companion {

        private Companion() {
        }

        public void setScreenLocked(boolean locked) {
            screenLocked = locked;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            if (REASON_HOME_KEY.equals(intent.getStringExtra("reason"))) {
                BackgroundPlayHelper.onHomeKey();
                BackgroundPlayHelper.play();
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (!screenLocked) {
                BackgroundPlayHelper.onScreenLock();
                BackgroundPlayHelper.play();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            if (BackgroundPlayHelper.isIgnoreStopForWaitUserPresent()) {
                BackgroundPlayHelper.stopBackgroundPlayTask();
            }
        }
    }
}
