/*
 * Paints the gaps of a grid spacing decoration in one colour. The spacings go to the superclass,
 * and onDraw fills, for each visible child, the ring between its decorated bounds (margins
 * included) and the child's own edges. The nested Builder reads pixel sizes and a colour from
 * resources and passes one spacing for both directions. A Builder with nothing set gives zero
 * spacings and a transparent colour, so nothing is drawn.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import decoration.GridSpacingDecoration;

/**
 * Grid spacing made from resources: the same spacing between columns and rows, its own spacing
 * on the outer edges, and the gaps painted in a colour (nothing is painted for a transparent one).
 * Made with {@link Builder}.
 */
public class ItemDecorationBuilder extends GridSpacingDecoration {

    public final Paint paint = new Paint();
    /**
     * Reused for every child in onDraw so no Rect is made per frame; getDecoratedBoundsWithMargins
     * overwrites it before each read.
     */
    private final Rect bounds = new Rect();

    public ItemDecorationBuilder(int spacing, int edgeSpacing, int color) {
        this(spacing, spacing, edgeSpacing, color);
    }

    public ItemDecorationBuilder(int horizontalSpacing, int verticalSpacing, int edgeSpacing, int color) {
        super(horizontalSpacing, verticalSpacing, edgeSpacing);
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A colour with alpha 0 (the Builder's default) would paint nothing visible, so the loop
        // is skipped.
        if (Color.alpha(paint.getColor()) == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            // The four rectangles cover the ring without overlapping: the top and bottom strips
            // span the full decorated width, the side strips only the child's height. E.g. bounds
            // 0..110 wide with the child at 5..105 give a left strip 0..5 and a right strip
            // 105..110.
            c.drawRect(bounds.left, bounds.top, bounds.right, child.getTop(), paint);
            c.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, paint);
            c.drawRect(bounds.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), bounds.right, child.getBottom(), paint);
        }
    }

    public static class Builder {

        private final Context context;
        private int spacing;
        private int edgeSpacing;
        private int color = Color.TRANSPARENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSpacing(int dimenRes) {
            // getDimensionPixelSize rounds to whole pixels; if this is never called the spacing
            // stays 0.
            spacing = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setEdgeSpacing(int dimenRes) {
            edgeSpacing = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColor(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public ItemDecorationBuilder build() {
            // Only one spacing is passed, so columns and rows get the same gap.
            return new ItemDecorationBuilder(spacing, edgeSpacing, color);
        }
    }
}
