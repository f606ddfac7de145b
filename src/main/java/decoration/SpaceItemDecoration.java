package decoration;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import app.widget.ItemDecorationBuilder;

/**
 * A grid's gaps made from resources: its own spacing between columns and between rows, none on
 * the outer edges (the list pads its sides itself), the gaps painted in a colour. Made with
 * {@link Builder}.
 */
public class SpaceItemDecoration extends ItemDecorationBuilder {

    public SpaceItemDecoration(int horizontalSpacing, int verticalSpacing, int color) {
        super(horizontalSpacing, verticalSpacing, 0, color);
    }

    public static class Builder {

        private final Context context;
        private int horizontalSpacing;
        private int verticalSpacing;
        private int color = Color.TRANSPARENT;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpaceRes(int dimenRes) {
            horizontalSpacing = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setVerticalSpaceRes(int dimenRes) {
            verticalSpacing = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorRes(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public SpaceItemDecoration build() {
            return new SpaceItemDecoration(horizontalSpacing, verticalSpacing, color);
        }
    }
}
