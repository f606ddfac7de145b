/*
 * Runs pre-cache work on one shared thread pool whose threads come from a PriorityThreadFactory.
 * Callers get the process-wide instance from getInstance, hand tasks to submit and can stop the
 * pool with shutdown.
 */
package player.precache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import video.yixia.tv.lab.thread.PriorityThreadFactory;

/**
 * 预缓存执行
 */
public class PreCacheExecutor {

    public static final String POOL_NAME = "kg_pre_cache_pools";

    public ExecutorService executor = null;

    public PreCacheExecutor(){
        final PriorityThreadFactory priorityThreadFactory =
                new PriorityThreadFactory(10, "kg_pre_cache_pools");
        // Because the LinkedBlockingQueue has no bound, the pool never grows past its 4 core
        // threads. Extra tasks wait in the queue instead, so the maximum of 6 is never used.
        this.executor = new ThreadPoolExecutor(4, 6, 0, 
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), priorityThreadFactory);
    }

    public static class Holder {
        public static PreCacheExecutor instance = new PreCacheExecutor();
    }

    public static PreCacheExecutor getInstance(){
        // Holder.instance is built eagerly, so the locked branch runs only if something sets it to
        // null.
        if(null == Holder.instance ){
            synchronized(PreCacheExecutor.class){
                if(null == Holder.instance ){
                    Holder.instance = new PreCacheExecutor();
                }
            }
        }
        return Holder.instance ;
    }

    public Future<?> submit( Runnable task ) {
        return executor.submit(task);
    }

    public void shutdown(){
        executor.shutdown();
    }
}
