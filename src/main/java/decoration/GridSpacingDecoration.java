package decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the items of a grid (a RecyclerView with a GridLayoutManager): horizontalSpacing between
 * neighbouring columns, verticalSpacing between rows, and edgeSpacing along the grid's outer edges.
 * Each column gives up an equal share, so the columns stay as wide as each other.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int horizontalSpacing;
    public final int verticalSpacing;
    public final int edgeSpacing;

    public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing, int edgeSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (position == RecyclerView.NO_POSITION || !(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        int column = position % spanCount;
        int total = horizontalSpacing * (spanCount - 1) + edgeSpacing * 2;
        int before = column * total / spanCount;
        int share = (column + 1) * total / spanCount - before;
        outRect.left = edgeSpacing + column * horizontalSpacing - before;
        outRect.right = share - outRect.left;
        outRect.top = position < spanCount ? edgeSpacing : verticalSpacing;
        int itemCount = state.getItemCount();
        int lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount;
        outRect.bottom = position >= lastRowStart ? edgeSpacing : 0;
    }
}
