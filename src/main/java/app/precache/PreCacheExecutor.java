/*
 * Holds one shared thread pool for pre-cache work and exposes submit and shutdown on it.
 */
package app.precache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import video.yixia.tv.lab.thread.PriorityThreadFactory;

public class PreCacheExecutor {

    public static final String POOL_NAME = "kg_pre_cache_pools";

    public ExecutorService executor;

    public static class ExecutorHolder {
        /**
         * Created when the holder class is first loaded; getInstance rebuilds it only if this
         * public field has been set to null.
         */
        public static PreCacheExecutor INSTANCE = new PreCacheExecutor();

    }

    public static PreCacheExecutor getInstance() {
        if (ExecutorHolder.INSTANCE == null) {
            synchronized (PreCacheExecutor.class) {
                if (ExecutorHolder.INSTANCE == null) {
                    ExecutorHolder.INSTANCE = new PreCacheExecutor();
                }
            }
        }
        return ExecutorHolder.INSTANCE;
    }

    public PreCacheExecutor() {
        PriorityThreadFactory factory = new PriorityThreadFactory(10, POOL_NAME);
        // One core thread, at most 3, with a 1 s keep-alive. The queue has no bound, so work waits
        // behind the core thread instead of starting extra threads.
        executor = new ThreadPoolExecutor(1, 3, 1,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                factory, new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }

    public void shutdown() {
        // After shutdown, the discard-oldest policy drops new submissions without an exception,
        // and their Futures never complete.
        executor.shutdown();
    }
}
