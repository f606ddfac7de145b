package in.srain.cube.views.ptr.b;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for ultra-ptr's PtrLocalDisplay (obfuscated names as the code calls them): a(Context)
 * takes the screen density once, a(float) turns dp into pixels with it.
 */
public class b {

    private static float density = 1f;

    public static void a(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    public static int a(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
