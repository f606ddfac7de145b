package com.yixia.base.util;

import android.content.Context;
import android.content.res.Resources;

import com.yixia.base.ContextBootstrap;

/**
 * dp to pixels on the app's screen.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        float density = ContextBootstrap.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /** The same with the display metrics of the given resources. */
    public static int dp2px(Resources resources, float dp) {
        return Math.round(dp * resources.getDisplayMetrics().density);
    }

    /** The same on the screen of the given context. */
    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** The same on the screen of the given context. */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
