package app.decoration;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import app.widget.ItemDecorationBuilder;

/**
 * The gaps of a user's video grid: its own spacing between columns and between rows, none on the
 * outer edges (the list pads its sides itself), the gaps painted in a colour. Made with
 * {@link Builder}.
 */
public class UserPlayLogItemDecoration extends ItemDecorationBuilder {

    public UserPlayLogItemDecoration(int horizontalSpacing, int verticalSpacing, int color) {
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

        public Builder setHorizontalSpace(int dimenRes) {
            horizontalSpacing = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setVerticalSpace(int dimenRes) {
            verticalSpacing = context.getResources().getDimensionPixelSize(dimenRes);
            return this;
        }

        public Builder setColorResource(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public UserPlayLogItemDecoration build() {
            return new UserPlayLogItemDecoration(horizontalSpacing, verticalSpacing, color);
        }
    }
}
