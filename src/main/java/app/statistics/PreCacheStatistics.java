/*
 * Holds uri-fetch timing measured outside a play in a shared instance.
 * PlayStatistics.copyPreCacheTimes reads it and then clears it with resetStatistics. onStartGetUri
 * stamps the start, and onUriFinish turns it into a duration.
 */
package app.statistics;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 视频预缓存统计
 */
public class PreCacheStatistics implements PlayStatsCommon {
    public static final String TAG = "StatisticsForPlayPreCache";

    public long uriStartTime;
    public long uriDuration;

    public static PreCacheStatistics getInstance() {
        if (InstanceHolder.INSTANCE == null) {
            synchronized (PreCacheStatistics.class) {
                if (InstanceHolder.INSTANCE == null) {
                    InstanceHolder.INSTANCE = new PreCacheStatistics();
                }
            }
        }
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static PreCacheStatistics INSTANCE = new PreCacheStatistics();
    }

    public PreCacheStatistics() {
    }

    public long getUriDuration() {
        return uriDuration;
    }

    public long getUriStartTime() {
        return uriStartTime;
    }

    /**
     * A result of 0 or below, or over ten minutes, becomes 1, which keeps a finished fetch
     * nonzero. Without a start stamp nothing changes.
     */
    public void onUriFinish() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step start get uri finish");
        }
        if (uriStartTime > 0) {
            uriDuration = System.currentTimeMillis() - uriStartTime;
            if (uriDuration <= 0) {
                uriDuration = 1;
            }
            if (uriDuration > 10 * 60 * 1000) {
                uriDuration = 1;
            }
        }
    }

    public void onStartGetUri() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "step start get uri");
        }
        uriStartTime = System.currentTimeMillis();
    }

    public void resetStatistics() {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "----play-----", "reset statistics");
        }
        uriStartTime = 0;
        uriDuration = 0;
    }
}
