/*
 * Spaces and draws vertical dividers between the columns of the search keyword grids.
 * getItemOffsets gives each cell half the divider width on the side facing the other column.
 * onDraw paints the divider, which is picked by the skin mode, to the right of the laid-out
 * children, inset by spacing at top and bottom.
 */
package search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanveto.player.R;
import com.kg.v1.skin.SkinChangeHelper;

public class SearchItemDecoration extends RecyclerView.ItemDecoration{
    /**
     * The vertical inset, in pixels, applied at both ends of each drawn divider.
     */
    public  int spacing = 0;
    public final Drawable divider;
    public SearchItemDecoration(Context context) {
       boolean  isDneafultModel = SkinChangeHelper.getInstance().isDefaultMode();
        // The drawable is picked once by skin mode, so a decoration built before a skin change
        // keeps the earlier one.
        divider = context.getResources().getDrawable(  isDneafultModel ? R.drawable.search_item_divider_line_dmodel:R.drawable.search_item_divider_line_night);
        spacing  = context.getResources().getDimensionPixelSize(R.dimen.margin_16);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        super.getItemOffsets(outRect, itemPosition, parent);
        int itemW = divider.getIntrinsicWidth();
        int itemH = divider.getIntrinsicHeight();
        int left = 0 ;
        int right = 0;
        // Example with 2 columns and a divider 3 px wide: position 1 is in the last column ((1+1)
        // % 2 == 0) and gets left 1, and position 0 gets right 1. Integer halving drops the odd
        // pixel.
        if (isLastColumnItem(itemPosition, parent)) {
            left = divider.getIntrinsicWidth() / 2;
        } else {
            right = divider.getIntrinsicWidth() / 2;
        }
        if (isLastRowItem(itemPosition, parent)) {
        }
        outRect.set(left, 0, right, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c,parent);
    }

    private void  drawDividers(Canvas canvas, RecyclerView recyclerView){
        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // With an odd child count, the last child sits alone in its row and gets no divider;
            // for example, 5 children draw dividers after indexes 0 to 3.
            if (i + 1 == childCount && (i + 1) % 2 == 1) {
                return;
            }
            View child = recyclerView.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts at the child's right edge, margin included, and is as wide as the
            // drawable.
            final int left = child.getRight() + params.rightMargin;
            final int top = child.getTop() - params.topMargin + spacing;
            final int right = left + divider.getIntrinsicWidth();
            final int bottom = child.getBottom() + params.bottomMargin -spacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    public boolean isLastRowItem(int position, RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (rv.getAdapter() != null) {
                int totalCount = rv.getAdapter().getItemCount();
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                // True for the last spanCount positions: with 5 items and 2 spans, that is
                // positions 3 and 4.
                if (totalCount - position - 1 < spanCount) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLastItem(int position, RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if (rv.getAdapter() != null) {
                int totalCount = rv.getAdapter().getItemCount();

                if ((position + 1) == totalCount) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isLastColumnItem(int position, RecyclerView rv) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // Positions are 0-based, so with 2 spans and one span per item, the odd positions are
            // last in their row.
            if ((position + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }
}
