package com.yixia.videoeditor.user.follow.view;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space (in dp) between the cells of a grid: after each cell but the last of its row, and above each
 * row but the first.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spaceDp;

    public GridSpaceDecoration(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (spaceDp * view.getResources().getDisplayMetrics().density + 0.5f);
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        outRect.right = column == spanCount - 1 ? 0 : space;
        outRect.top = position < spanCount ? 0 : space;
    }
}
