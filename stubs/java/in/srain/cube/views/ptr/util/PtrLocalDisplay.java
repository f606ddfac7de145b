package in.srain.cube.views.ptr.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for ultra-ptr's PtrLocalDisplay: init(Context) takes the screen density once,
 * dp2px(float) turns dp into pixels with it.
 */
public class PtrLocalDisplay {

    private static float density = 1f;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
