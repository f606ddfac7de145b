/*
 * Draws a drawable as a horizontal divider below each row of a vertical RecyclerView except the
 * last adapter item; getItemOffsets reserves the space and onDraw paints into it.
 */
package decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical list's divider drawn from a drawable: under every row but the last, as high as the
 * drawable's own height.
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    public final Drawable divider;

    public DividerItemDecoration2(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // The bottom offset is the drawable's intrinsic height for positions 0 to count-2: with 3
        // items, rows 0 and 1 get it and row 2 gets 0, as does a view with no adapter position
        // (-1).
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= count - 1) {
                continue;
            }
            // The divider starts below the child's bottom margin and spans the list's width inside
            // its left and right padding.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
