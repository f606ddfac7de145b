/*
 * Holds static settings for video pre-caching: task concurrency, the pending queue limit, cache
 * size figures and whether pre-caching may run on the current network. getTaskCount ignores its
 * flag and returns 4, so concurrentTask ends up as 4 whether refreshConcurrentTask or the lazy
 * fill in getConcurrentTask sets it.
 */
package player.precache;

import app.util6.Logger2;

import channel.ChannelManager;

import video.yixia.tv.lab.net.NetworkUtils;

public class PreCacheConfig {

    public static final int MIN_CONCURRENT_TASKS = 4;
    public static final int MAX_CONCURRENT_TASKS = 12;

    public static int itemCacheSize = 20;
    public static int concurrentTask;
    public static int maxTasks;

    public static final long DEFAULT_CHUNK_SIZE = 1024;
    public static final long DEFAULT_MIN_CHUNK_SIZE = 50 * 1024;
    public static long cacheBudget, cacheLimit;

    public static void refreshConcurrentTask(boolean styl){
        concurrentTask = getTaskCount(styl);
        if (Logger2.isEnabled()) {
            Logger2.log("VideoCache", "watchPreCache", "mConcurrentTask: " + concurrentTask);
        }
    }

    public static int getItemCacheSize() {
        return itemCacheSize;
    }

    public static int getConcurrentTask() {
        // concurrentTask starts at 0, so the first call fills it when refreshConcurrentTask has
        // not run yet.
        if (concurrentTask < 1) {
            concurrentTask = getTaskCount(true);
        }
        return concurrentTask;
    }

    public static boolean canPreCache() {
        // Wi-Fi is enough on its own. Other networks also need the channel flag and
        // isMobileCacheAllowed, which returns false, so only Wi-Fi passes.
        if (NetworkUtils.isWifi(ChannelManager.getInstance().getContext())
                || (NetworkUtils.isNetworkAvailabe(ChannelManager.getInstance().getContext())
                && ChannelManager.getInstance().isFlagOneEnabled() && isMobileCacheAllowed())) {
            return true;
        }
        return false;
    }

    public static int getTaskCount(boolean hasAffect) {
        return MIN_CONCURRENT_TASKS;
    }

    public static boolean isMobileCacheAllowed() {
        return false;
    }

    // 50MB
    public static long getMaxCacheSize() {
        return 52428800L;
    }

    // 1MB
    public static long getMinChunkSize() {
        return 1048576L;
    }

    /**
     * The pending queue is trimmed to this many entries, which is 12.
     */
    public static int getQueueLimit() {

        return MAX_CONCURRENT_TASKS;
    }
}
