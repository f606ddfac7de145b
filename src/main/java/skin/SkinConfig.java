package skin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import video.yixia.tv.lab.system.SystemProperty;

/**
 * The skin of the app's chrome: the top navigation's colour (set from the server config when the
 * top navigation is on, null otherwise) and the status bar.
 */
public class SkinConfig {

    public static String skinBgColor;

    public static int getStatusBarHeight(Context context) {
        return SystemProperty.getStatusBarHeight(context);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
