// Stand-in for the colour helper of an open-source spark button library (not served).
package sparkutil;

import android.content.Context;
import android.os.Build;

public class ColorHelper {
    /** The colour value of a colour resource id. */
    public static int getColor(Context context, int colorRes) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(colorRes);
        }
        return context.getResources().getColor(colorRes);
    }
}
