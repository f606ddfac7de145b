package com.yixia.mprecord.record;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of the four-column local media grid: each cell but the last of its row keeps space on its
 * right, and every cell space below. Cells count from the row after their title: the drafts come
 * after the drafts title (row 0), the files after the photo title at draftCount + 1 (or at 0
 * without drafts). Title rows get no gap.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private static final int COLUMNS = 4;

    private final int space;
    private int draftCount;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int photoTitle = draftCount > 0 ? draftCount + 1 : 0;
        if (position == RecyclerView.NO_POSITION || position == photoTitle || (draftCount > 0 && position == 0)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int index = position > photoTitle ? position - photoTitle - 1 : position - 1;
        outRect.set(0, 0, index % COLUMNS == COLUMNS - 1 ? 0 : space, space);
    }
}
