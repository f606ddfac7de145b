/*
 * Fixed pre-cache settings shared through a holder singleton: caching and background caching
 * always on, a maximum of 12, a default concurrency of 4 and a queue capacity of 60.
 */
package app.precache;

import app.util6.Logger2;

public class VideoCacheConfig implements CacheConfig {

    public static final int MAX_CONCURRENT = 12;

    public static final int DEFAULT_CONCURRENT = 4;

    /**
     * Set only by setPreCacheEnabled, which always stores 4.
     */
    public int concurrentTask = 0;//并发下载任务数

    public int enabled = 0;

    public int queueCapacity = 60;

    public static class VideoCacheHolder {
        public static VideoCacheConfig INSTANCE = new VideoCacheConfig();
    }

    public static VideoCacheConfig getInstance() {
        return VideoCacheHolder.INSTANCE;
    }

    public VideoCacheConfig() {

    }

    @Override
    public boolean isPreCacheEnabled() {
        return true;
    }

    @Override
    public boolean allowsBackgroundCache() {
        return true;
    }

    @Override
    public int getMaxConcurrent() {
        return MAX_CONCURRENT;
    }

    @Override
    public int getDefaultConcurrent() {
        return DEFAULT_CONCURRENT;
    }

    @Override
    public int getQueueCapacity() {
        // Read from the public field, so any assignment to queueCapacity shows here.
        return queueCapacity;
    }

    @Override
    public void setPreCacheEnabled(boolean enable) {
        int concurrent = computeConcurrent(enable);
        concurrentTask = concurrent;
        if (Logger2.isEnabled()) {
            Logger2.log("VideoCache", "watchPreCache", "mConcurrentTask: " + concurrentTask);
        }
    }

    private int computeConcurrent(boolean enableBackgroundPreCache) {
        // Returns 4 whatever the flag.
        return 4;
    }

}
