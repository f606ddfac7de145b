package app.common;

import android.content.Context;
import android.os.Build;

import java.util.Random;

import video.yixia.tv.lab.cache.StorageUtil;
import video.yixia.tv.lab.logger.DebugLog;

public class DownloadUtils extends StorageUtil {
    public static final String TAG = "DownloadUtil";

    /**
     * 重试次数循环周期
     */
    public static final int MAX_RETRY_CYCLE = 6;

    /**
     * 最小可用空间 50M
     */
    public static long MIN_FREE_SPACE = 50 * 1024 * 1024L;

    /**
     * 可用空间是否不足50M
     *
     * @param appcontext 上下文
     * @return true:不足
     */
    public static boolean isStorageLow(final Context appcontext) {
        final long availableSpace = StorageUtil.getAvailableStorage(appcontext);
        // A reading of zero or below is never reported as low. 50 MB is 52,428,800 bytes, and a
        // value equal to it counts as low.
        return availableSpace > 0 && availableSpace <= MIN_FREE_SPACE;
    }

    /**
     * is GINGERBREAD or higher api?
     *
     * @return true or false
     */
    public static boolean isGingerbreadOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 当前百分比
     *
     * @param currentSize 当前大小
     * @param totalSize 总大小
     * @return 百分比
     */
    public static int getPercent(final long currentSize, final long totalSize) {
        if (totalSize <= 0) {
            return 0;
        }

        // The result is truncated toward zero: 999 of 1000 gives 99. A currentSize above totalSize
        // gives more than 100.
        return (int) (currentSize / (double) totalSize * 100);
    }

    /**
     * 通过随机数获得下次重试时间
     *
     * @param random     Random object
     * @param retryTimes next retry times
     * @return next retry interval
     */
    public static int getRetryDelay(final Random random, final int retryTimes) {
        int fixedTime = 5;
        int scale = 6;
        int retryDelay;
        int currentRetryTimes = retryTimes;

        currentRetryTimes %= MAX_RETRY_CYCLE;

        DebugLog.d(TAG, "retryTimes = " + currentRetryTimes);
        // The delay in ms is (((retryTimes % 6) + 1) * 5 + 5..10) * 1000. Retry 0 gives 10,000 to
        // 15,000 ms, retry 5 gives 35,000 to 40,000 ms, and retry 6 starts over at 10,000 to
        // 15,000 ms.
        retryDelay = (currentRetryTimes + 1) * fixedTime;

        int extra = random.nextInt(scale) + fixedTime;

        retryDelay = (retryDelay + extra) * 1000;

        return retryDelay;
    }

    /**
     * 通过随机数获得下次重试时间(最大重试次数)
     *
     * @param random     Random object
     * @param retryTimes next retry times
     * @param maxRetry   retry limit
     * @return next retry interval, -1 if the limit is reached
     */
    public static int getRetryDelayBounded(final Random random, final int retryTimes, final int maxRetry) {
        int fixedTime = 5;
        int scale = 6;
        int retryDelay;
        int currentRetryTimes = retryTimes;

        // Returns -1 once retryTimes reaches maxRetry, so a maxRetry of 0 or less never yields a
        // delay. Below the limit, the delay is computed as in getRetryDelay.
        if (currentRetryTimes >= maxRetry) {
            return -1;
        }

        currentRetryTimes %= MAX_RETRY_CYCLE;

        DebugLog.d(TAG, "retryTimes = " + currentRetryTimes);
        retryDelay = (currentRetryTimes + 1) * fixedTime;

        int extra = random.nextInt(scale) + fixedTime;

        retryDelay = (retryDelay + extra) * 1000;

        return retryDelay;
    }
}
