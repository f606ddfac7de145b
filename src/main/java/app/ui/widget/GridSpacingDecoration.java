/*
 * A RecyclerView decoration that spreads one spacing value evenly across the columns of a
 * GridLayoutManager grid and adds the same spacing below each single-span item.
 */
package app.ui.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration{
    public int spacing;
    public int spanCount;

    public GridSpacingDecoration(int spacing,int spanCount){
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The cast requires GridLayoutManager; layout params from any other LayoutManager would
        // throw a ClassCastException.
        GridLayoutManager.LayoutParams layoutparams = (GridLayoutManager.LayoutParams)view.getLayoutParams();
        parent.getChildAdapterPosition(view);
        int position = layoutparams.getSpanIndex();
        // Items that span more than one column get no offsets.
        if(layoutparams.getSpanSize() == 1){
            // With spacing 30 and spanCount 3, columns 0, 1 and 2 get left/right offsets of 30/10,
            // 20/20 and 10/30. Every gap is then 30 wide, the outer edges included.
            outRect.left = spacing-spacing*position/spanCount;
            outRect.right = spacing*(position+1)/spanCount;
            outRect.bottom = spacing;
        }
    }
}
