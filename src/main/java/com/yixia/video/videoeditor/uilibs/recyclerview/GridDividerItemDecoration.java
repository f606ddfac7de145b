/*
 * Draws grid lines with one drawable, sized by its intrinsic width and height. getItemOffsets
 * reserves that space to the right of and below each cell, and onDraw paints into the same space.
 * Both ask spanCount for the column count. A cell is in the last column when its adapter position
 * plus one divides evenly by that count, and that column gets no right-hand gap and no vertical
 * line.
 */
package com.yixia.video.videoeditor.uilibs.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines of a grid: the drawable (its intrinsic width and height) to the right of and below each
 * cell but the last column's right side.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public GridDividerItemDecoration(Context context, int drawableId) {
        divider = ContextCompat.getDrawable(context, drawableId);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Any layout manager other than a grid counts as one column, so every cell is last and no
        // vertical lines are drawn.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 3 spans, position 2 gives 3 % 3 == 0, so it is the last column; position 4 gives 5
        // % 3 == 2, so it is not. A position of -1 (a cell with no adapter position) counts as not
        // last.
        boolean lastColumn = position >= 0 && (position + 1) % spanCount(parent) == 0;
        outRect.set(0, 0, lastColumn ? 0 : divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - params.leftMargin;
            // The horizontal line runs past the cell's right edge by the divider width, so it also
            // fills the corner below the vertical line.
            int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same last-column test as getItemOffsets, so lines are drawn only where
            // space was reserved.
            if (position < 0 || (position + 1) % spanCount(parent) != 0) {
                int vTop = child.getTop() - params.topMargin;
                int vLeft = child.getRight() + params.rightMargin;
                divider.setBounds(vLeft, vTop, vLeft + divider.getIntrinsicWidth(), child.getBottom() + params.bottomMargin);
                divider.draw(c);
            }
        }
    }
}
