package video.yixia.tv.lab.utils;

import android.graphics.Rect;
import android.view.View;

/** How much of a view the user can see. */
public final class ViewVisibilityUtil {

    private ViewVisibilityUtil() {
    }

    /**
     * True when the view is shown and at least {@code percent} percent of its area is on screen
     * (not clipped by its parents or the window).
     */
    public static boolean isVisibleEnough(View view, int percent) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        long visibleArea = (long) rect.width() * rect.height();
        long totalArea = (long) view.getWidth() * view.getHeight();
        return visibleArea * 100 >= totalArea * percent;
    }
}
