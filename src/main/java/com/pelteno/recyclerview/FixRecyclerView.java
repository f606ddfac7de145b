package com.pelteno.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

/**
 * A RecyclerView nested in other scrolling views (horizontal rows inside a feed): a layout pass
 * that finds its adapter changed under it is logged and skipped instead of crashing; the adapter's
 * own change notice lays it out again.
 */
public class FixRecyclerView extends RecyclerView {

    public FixRecyclerView(Context context) {
        super(context);
    }

    public FixRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException e) {
            Log.w("FixRecyclerView", "adapter changed during layout", e);
        }
    }

    /** Public, so that a panel holding the list can detach it when it is torn down. */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
