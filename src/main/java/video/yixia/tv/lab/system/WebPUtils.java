package video.yixia.tv.lab.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Whether the system decoder handles lossless and transparent WebP (Android 4.3 and later do),
 * so that the server's WebP images can be asked for instead of PNG.
 */
public final class WebPUtils {

    public static final int SUPPORTED = 1;
    public static final int NOT_SUPPORTED = 2;

    private static final String PREFS = "lab_webp";
    private static final String KEY_REPORTED = "webp_support_reported";

    private WebPUtils() {
    }

    public static boolean supportLosslessAndTransparentWebp(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * The support result for the one-time report: {@link #SUPPORTED} or {@link #NOT_SUPPORTED} the
     * first time it is asked on this install, 0 afterwards (already reported).
     */
    public static int checkWebpSupported(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (preferences.getBoolean(KEY_REPORTED, false)) {
            return 0;
        }
        preferences.edit().putBoolean(KEY_REPORTED, true).apply();
        return supportLosslessAndTransparentWebp(context) ? SUPPORTED : NOT_SUPPORTED;
    }
}
