package com.yixia.base.util;

import com.yixia.base.ContextBootstrap;

/**
 * dp to pixels on the app's screen.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        float density = ContextBootstrap.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
