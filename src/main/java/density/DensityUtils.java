package density;

import android.content.res.Resources;

/**
 * dp to pixels at the screen's density.
 */
public class DensityUtils {

    public static float dipToPx(float dip) {
        return dip * Resources.getSystem().getDisplayMetrics().density;
    }
}
