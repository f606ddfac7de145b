package com.pelteno.ripple;

import android.content.res.Resources;

/**
 * Sizes for ripples: dpToPx(dp) is that many density-independent pixels in pixels.
 */
public final class RippleUtil {

    private RippleUtil() {
    }

    public static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
