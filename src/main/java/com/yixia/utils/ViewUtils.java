package com.yixia.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * How much of a view the user sees: the lists count a card as seen from 50 percent on.
 */
public class ViewUtils {

    /** The visible part of the view's area in percent (0 to 100); 0 for a view not shown or of no size. */
    public static float getVisiblePercent(View view) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return 0;
        }
        Rect visible = new Rect();
        if (!view.getLocalVisibleRect(visible)) {
            return 0;
        }
        float area = (float) view.getWidth() * view.getHeight();
        return 100f * visible.width() * visible.height() / area;
    }
}
