package app.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Equal spacing for a grid of spanCount columns (also a staggered one): spacing on the outer edges
 * and between columns, each column giving up the same share, and spacing above each item of the
 * first row and between rows. The column comes from the item's layout params; an item laid out
 * without them is placed by its x against columnWidth (the width of one column).
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;
    public final int columnWidth;
    public final int spanCount;

    public GridSpacingDecoration(int spacing, int columnWidth, int spanCount) {
        this.spacing = spacing;
        this.columnWidth = columnWidth;
        this.spanCount = Math.max(1, spanCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column;
        Object params = view.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) params).getSpanIndex();
        } else if (params instanceof GridLayoutManager.LayoutParams) {
            column = ((GridLayoutManager.LayoutParams) params).getSpanIndex();
        } else {
            column = Math.min(spanCount - 1, view.getLeft() / Math.max(1, columnWidth));
        }
        column = Math.max(0, Math.min(column, spanCount - 1));
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.top = position < spanCount ? spacing : 0;
        outRect.bottom = spacing;
    }
}
