package loading;

import android.content.Context;
import android.view.View;
import android.support.v4.widget.CircularProgressDrawable;

/**
 * The spinning ring of the pull-to-refresh headers and loading views (the support library's
 * CircularProgressDrawable), drawn for the given view.
 */
public class LoadingDrawable extends CircularProgressDrawable {

    public static final int LARGE = CircularProgressDrawable.LARGE;
    public static final int DEFAULT = CircularProgressDrawable.DEFAULT;

    public final View parent;

    public LoadingDrawable(Context context, View parent) {
        super(context);
        this.parent = parent;
    }

    /** LARGE or DEFAULT ring size. */
    public void updateSizes(int size) {
        setStyle(size);
    }

    public void showArrow(boolean show) {
        setArrowEnabled(show);
    }

    public void setColors(int... colors) {
        setColorSchemeColors(colors);
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        if (parent != null && getCallback() == null) {
            parent.invalidate();
        }
    }
}
