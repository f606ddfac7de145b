package util;

import app.AppContext;

/**
 * dp to pixels on the app's screen.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float dp2px(float dp) {
        return dp * AppContext.getContext().getResources().getDisplayMetrics().density;
    }
}
