package com.pelteno.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A GridLayoutManager that survives an adapter changed during a layout, like
 * {@link LLinearLayoutManager}. Header and footer rows of an LRecyclerView take the whole row
 * (the span lookup is set by {@link adapter.InnerAdapter}).
 */
public class LGridLayoutManager extends GridLayoutManager {

    public LGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public LGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("LGridLayoutManager", "adapter changed during layout", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
