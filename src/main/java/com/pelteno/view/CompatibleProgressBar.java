package com.pelteno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The player's loading bar: an indeterminate ProgressBar that is shown and hidden, and whose
 * loading animation is started, stopped and restarted on its own (stopped while detached).
 */
public class CompatibleProgressBar extends ProgressBar {

    private boolean loading;

    public CompatibleProgressBar(Context context) {
        this(context, null);
    }

    public CompatibleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isLoading() {
        return loading;
    }

    public void startLoading() {
        loading = true;
        setIndeterminate(true);
        setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        loading = false;
        setIndeterminate(false);
    }

    public void restartLoading() {
        stopLoading();
        startLoading();
    }

    /**
     * Centred the bar shows at full size; moved to the corner (square full screen) it shrinks.
     */
    public void setCenterAligned(boolean centerAligned) {
        setScaleX(centerAligned ? 1f : 0.6f);
        setScaleY(centerAligned ? 1f : 0.6f);
    }
}
