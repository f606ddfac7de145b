/*
 * Shows a LoadingDrawable as its image and starts or stops that drawable's animation; isLoading
 * reports whether it is running.
 */
package com.kg.v1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import loading.LoadingDrawable;

/**
 * The spinning ring a player card shows while its video loads: startLoading turns it, stopLoading
 * stops it.
 */
public class LoadingView extends ImageView {

    private final LoadingDrawable drawable;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable = new LoadingDrawable(context, this);
        drawable.setStyle(LoadingDrawable.DEFAULT);
        setImageDrawable(drawable);
    }

    public void startLoading() {
        // start is called only while the drawable is not already running, so repeated calls leave
        // a running animation alone.
        if (!drawable.isRunning()) {
            drawable.start();
        }
    }

    public void stopLoading() {
        drawable.stop();
    }

    public boolean isLoading() {
        return drawable.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped on detach so the animation is not left running for a view that is out of its
        // window.
        drawable.stop();
        super.onDetachedFromWindow();
    }
}
