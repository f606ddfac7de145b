/*
 * Adds even gaps between RecyclerView items for linear, grid and staggered-grid layouts.
 * getItemOffsets first reduces each layout to a GridSpanInfo holding the span count, the item's
 * span index and size, and the orientation. For vertical layouts it then splits spacingWidth
 * across the spans and puts spacingHeight between rows; for horizontal layouts it does the same
 * with the axes swapped. includeEdge decides whether the outer edges get spacing too.
 */
package app.util6;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import annotation.DrawableRes;
import annotation.NonNull;

/**
 * <p/>
 * 设置 { LinearLayoutManager,GridLayoutManager,StaggeredGridLayoutManager} 下 RecyclerView Item之间的空隙 <br>
 *
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap sizes in pixels, fixed at construction; in a vertical layout spacingWidth separates
     * columns and spacingHeight separates rows.
     */
    public final boolean includeEdge;
    public final int spacingHeight;
    public final int spacingWidth;

    /**
     * 创建decoration
     *
     * @param horizontalSpacing 水平方向的间隔
     * @param verticalSpacing 垂直方向的间隔
     * @param includeEdge True 包括边缘的间隔, False 不包括边缘的间隔
     */
    public SpacingItemDecoration(@NonNull Context context, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        spacingWidth = horizontalSpacing;
        spacingHeight = verticalSpacing;
        this.includeEdge = includeEdge;
    }


    /**
     *
     * @param over 见 {@link #SpacingItemDecoration(Context, int, int, boolean)}
     */
    public SpacingItemDecoration(@NonNull Context context, @DrawableRes int drawable, boolean over) {
        // Only the drawable's intrinsic width and height are used, as the spacing; the drawable
        // itself is never drawn by this decoration.
        Drawable drawable1= ContextCompat.getDrawable(context,drawable);
        this.spacingWidth=drawable1.getIntrinsicWidth();
        this.spacingHeight=drawable1.getIntrinsicHeight();
        this.includeEdge = over;
    }

    public SpacingItemDecoration(@NonNull Context context, @DrawableRes int drawable) {
        // Defaults to including the edges.
        this(context, drawable, true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridSpanInfo spanInfo = getSpanInfo(parent, view);
        int totalSpanSize = parent.getAdapter().getItemCount();
        int childIndex = parent.getChildAdapterPosition(view);
        int spanCount = spanInfo.getSpanCount();
        int spanIndex = spanInfo.getSpanIndex();
        int spanSize = spanInfo.getSpanSize();
        int orientation = spanInfo.getOrientation();
        // StaggeredGridLayoutManager.VERTICAL has the same value as the linear and grid constants,
        // so this one test works for all three layouts.
        if (orientation == StaggeredGridLayoutManager.VERTICAL) {
            applyHorizontalOffsets(outRect, childIndex, spanCount, spanIndex, spanSize,
                    totalSpanSize);
        } else {
            applyVerticalOffsets(outRect, childIndex, spanCount, spanIndex, spanSize, totalSpanSize);
        }

    }

    private GridSpanInfo getLinearSpanInfo(LinearLayoutManager lineManager, View view) {
        // A linear list is treated as one span of size 1 at index 0. Each item then gets the full
        // spacing on both sides when includeEdge is set, and none across the list otherwise.
        return new GridSpanInfo(1, 0, 1, lineManager.getOrientation());
    }

    private GridSpanInfo getGridSpanInfo(GridLayoutManager gridLayoutManager, View view) {
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view
                .getLayoutParams();
        // Span size and span index are read from the layout params that the grid assigned during
        // layout.
        int spanSize = layoutParams.getSpanSize();
        int spanIndex = layoutParams.getSpanIndex();
        return new GridSpanInfo(gridLayoutManager.getSpanCount(), spanIndex, spanSize,
                gridLayoutManager.getOrientation());
    }

    private GridSpanInfo getStaggeredSpanInfo(StaggeredGridLayoutManager layoutManager, View view) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view
                .getLayoutParams();
        // A full-span item takes the whole span count as its size; every other item has size 1.
        boolean isHeader = layoutParams.isFullSpan();
        return new GridSpanInfo(layoutManager.getSpanCount(), layoutParams.getSpanIndex(),
                isHeader ? layoutManager.getSpanCount() : 1, layoutManager.getOrientation());
    }

    private GridSpanInfo getSpanInfo(RecyclerView parent, View view) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid test must come before the
        // linear one, or grids would be handled as single-span lists.
        if (layoutManager instanceof GridLayoutManager) {
            return getGridSpanInfo((GridLayoutManager) layoutManager, view);
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return getStaggeredSpanInfo((StaggeredGridLayoutManager) layoutManager, view);
        } else if (layoutManager instanceof LinearLayoutManager) {
            return getLinearSpanInfo((LinearLayoutManager) layoutManager, view);
        } else {
            // Any other layout manager throws on the first offset query.
            throw new UnsupportedOperationException(
                    "decoration only supports " + LinearLayoutManager.class.getName() + ", "
                            + GridLayoutManager.class.getName() + " and "
                            + StaggeredGridLayoutManager.class.getName());
        }
    }

    /**
     * Used for horizontal layouts, where spans stack vertically; spacingHeight is shared across
     * spans the same way applyHorizontalOffsets shares spacingWidth, and spacingWidth goes between
     * columns.
     */
    private void applyVerticalOffsets(Rect outRect, int childIndex, int spanCount,
            int spanIndex, int spanSize, int totalSpanSize) {
        if (includeEdge) {
            outRect.top = spacingHeight * (spanCount - spanIndex) / spanCount;
            outRect.bottom = spacingHeight * (spanIndex + spanSize) / spanCount;
            if (childIndex < spanCount) {
                outRect.left = spacingWidth;
            }
            outRect.right = spacingWidth;
        } else {
            outRect.top = spacingHeight * spanIndex / spanCount;            
            outRect.bottom = spacingHeight * (spanCount - spanSize - spanIndex) / spanCount;            
            if (childIndex >= spanCount) {
                outRect.left = spacingWidth; 
            }
        }
    }

    /**
     * Used for vertical layouts. With includeEdge, spacing 30 and 3 spans, the left/right pairs
     * are 30/10, 20/20 and 10/30, so each gap and both edges are 30. Without it they are 0/20,
     * 10/10 and 20/0: 30 between columns and 0 at the edges.
     */
    private void applyHorizontalOffsets(Rect outRect, int childIndex, int spanCount, int spanIndex,
            int spanSize, int totalSpanSize) {
        if (includeEdge) {
            outRect.left = spacingWidth * (spanCount - spanIndex) / spanCount; 
            outRect.right = spacingWidth * (spanIndex + spanSize) / spanCount;
            // The first spanCount adapter positions are taken as the first row, which alone gets
            // top spacing; every item gets bottom spacing, so gaps between rows equal
            // spacingHeight.
            if (childIndex < spanCount) {
                outRect.top = spacingHeight;
            }
            outRect.bottom = spacingHeight;
        } else {
            outRect.left = spacingWidth * spanIndex / spanCount;
            outRect.right = spacingWidth * (spanCount - spanSize - spanIndex) / spanCount;
            // Without edges, only items past the first spanCount positions get top spacing, which
            // becomes the gap above each later row.
            if (childIndex >= spanCount) {
                outRect.top = spacingHeight;
            }
        }
    }

    /**
     * Immutable span position of one item; the private constructor means only this decoration
     * creates it.
     */
    public static class GridSpanInfo {
        private final int spanCount;
        private final int spanIndex;
        private final int spanSize;
        private final int orientation;

        private GridSpanInfo(int spanCount, int spanIndex, int spanSize, int orientation) {
            this.spanCount = spanCount;
            this.spanIndex = spanIndex;
            this.spanSize = spanSize;
            this.orientation = orientation;
        }

        public int getSpanCount() {
            return spanCount;
        }

        public int getSpanIndex() {
            return spanIndex;
        }

        public int getSpanSize() {
            return spanSize;
        }

        public int getOrientation() {
            return orientation;
        }

    }

}
