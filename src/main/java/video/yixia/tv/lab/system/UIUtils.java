/*
 * Converts dp and sp values to whole pixels and reads density and screen size from the given
 * context's display metrics on every call, with no caching. It also has small view helpers:
 * setting visibility only when it changes, measuring a view before layout, and sizing a ListView
 * to the summed height of its rows. Every metrics call needs a non-null context.
 */
package video.yixia.tv.lab.system;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Screen metrics and unit conversion, read from the context's display metrics.
 */
public final class UIUtils {

    /** Densities from xxhdpi (480 dpi) up count as high, so the "3x" art is picked. */
    private static final int HIGH_DPI = DisplayMetrics.DENSITY_XXHIGH;

    private UIUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dipToPx(Context context, float dip) {
        // applyDimension multiplies by the density and the result is rounded to the nearest pixel,
        // so 10 dp at density 2.625 gives 26.25, which becomes 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics(context)));
    }

    public static int dipToPx(Context context, int dip) {
        return dipToPx(context, (float) dip);
    }

    /**
     * The same conversion as dipToPx under another name.
     */
    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(Context context, int dp) {
        return dipToPx(context, (float) dp);
    }

    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)));
    }

    public static int sp2px(Context context, int sp) {
        return sp2px(context, (float) sp);
    }

    public static int getDpi(Context context) {
        return metrics(context).densityDpi;
    }

    public static boolean isHighDpiDevice(Context context) {
        // A 420 dpi device is below 480 and so does not count as high.
        return getDpi(context) >= HIGH_DPI;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Measures a view that has not been laid out yet; returns {width, height}. */
    public static int[] measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params is measured as if it were match-parent wide and
        // wrap-content tall.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A spec of 0 is an unspecified parent of size 0, so MATCH_PARENT and WRAP_CONTENT both
        // give an unspecified width, while a fixed width gives exactly that width.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        // Only a positive fixed height is enforced; any other height is measured without a limit.
        int heightSpec = params.height > 0
                ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /** Sizes a ListView inside a scrolling parent to the height of all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row gets a freshly built view with no recycled one, measured with no size
            // limits.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }
        // Dividers sit only between rows: three rows of 50 with a 2 px divider give 150 + 2 * 2 =
        // 154.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        // Setting the params again makes the list request a layout with the new height.
        listView.setLayoutParams(params);
    }
}
