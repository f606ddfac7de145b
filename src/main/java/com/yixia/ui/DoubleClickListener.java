package com.yixia.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Tells one tap from two: a second tap within DOUBLE_TAP_MS is a double tap; a single tap is told once
 * that time has passed without a second one.
 */
public class DoubleClickListener implements View.OnClickListener {

    public static final long DOUBLE_TAP_MS = 300;

    private final OnDoubleClickCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingSingle;

    public DoubleClickListener(OnDoubleClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(final View v) {
        if (pendingSingle != null) {
            handler.removeCallbacks(pendingSingle);
            pendingSingle = null;
            callback.onDoubleClick(v);
            return;
        }
        pendingSingle = new Runnable() {
            @Override
            public void run() {
                pendingSingle = null;
                callback.onSingleClick(v);
            }
        };
        handler.postDelayed(pendingSingle, DOUBLE_TAP_MS);
    }
}
