package com.pelteno.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A LinearLayoutManager for the lists whose adapters change while a layout runs (pages that add
 * rows from a network callback): a layout that finds the adapter changed under it is dropped
 * with a log line instead of crashing the app; the next layout pass shows the new rows.
 */
public class LLinearLayoutManager extends LinearLayoutManager {

    public LLinearLayoutManager(Context context) {
        super(context);
    }

    public LLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("LLinearLayoutManager", "adapter changed during layout", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
