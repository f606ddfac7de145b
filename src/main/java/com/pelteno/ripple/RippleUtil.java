package com.pelteno.ripple;

import android.content.res.Resources;

/**
 * Sizes for ripples: a(dp) is that many density-independent pixels in pixels.
 */
public final class RippleUtil {

    private RippleUtil() {
    }

    public static float a(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
