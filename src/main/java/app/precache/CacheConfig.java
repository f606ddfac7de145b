/*
 * Settings that a pre-cache scheduler reads: switches for pre-caching and background caching, a
 * waiting-queue cap, a concurrency count and a queue capacity.
 */
package app.precache;

public interface CacheConfig {

    /**
     * 是否开启预加载
     */
    boolean isPreCacheEnabled();

    /**
     * 是否允许后台预加载
     */
    boolean allowsBackgroundCache();

    /**
     * 等待队列的任务上限
     */
    int getMaxConcurrent();

    /**
     * 获取默认并发任务数量
     */
    int getDefaultConcurrent();

    /**
     * 队列容量大小
     */
    int getQueueCapacity();

    /**
     * 根据预下载开关更新并发任务数
     */
    void setPreCacheEnabled(boolean enable);
}
