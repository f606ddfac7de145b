/*
 * Generates identifiers as MD5 hashes of device and timing data mixed with a user id.
 */
package tv.yixia.component.third.net.okhttp;

import android.os.Build;
import android.os.SystemClock;

import java.util.Random;

import video.yixia.tv.lab.utils.StringUtils;

public final class NetModuleUtils {
    // ---------------------------------------------------------------------------------------------
    //  曝光Id
    // ---------------------------------------------------------------------------------------------
    public static String createImpressionId(String userId) {
        // elapsedRealtime serves both as part of the input and as the seed for Random, and
        // nanoTime adds a finer-grained clock reading. Java string concatenation turns a null
        // userId into the text "null".
        long random = SystemClock.elapsedRealtime();

        String prefix = Build.VERSION.SDK_INT + userId + Build.BRAND;
        prefix = prefix + random + System.nanoTime() + Build.MANUFACTURER + new Random(random).nextDouble();
        return StringUtils.calcMd5(prefix);
    }

    // ---------------------------------------------------------------------------------------------
    //  搜索标识
    // ---------------------------------------------------------------------------------------------
    public static String createSearchId(String userId) {
        // Built exactly as createImpressionId, so the two results differ only through the clock
        // readings and the random value.
        long random = SystemClock.elapsedRealtime();

        String prefix = Build.VERSION.SDK_INT + userId + Build.BRAND;
        prefix = prefix + random + System.nanoTime() + Build.MANUFACTURER + new Random(random).nextDouble();
        return StringUtils.calcMd5(prefix);
    }
}
