/*
 * Provides one process-wide instance, created when getInstance first loads the holder class. It
 * wraps a fixed-size executor whose numbered daemon threads stop after 30 idle seconds. post wraps
 * each job in a catch-all before placing it on the unbounded queue.
 */
package video.yixia.tv.lab.thread;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background pool for short jobs (cache writes, database reads, reports).
 * Work runs off the caller's thread; a job that throws is logged by the pool's thread and does not
 * stop later jobs.
 */
public class ThreadPools {

    /**
     * Between 2 and 4 threads: one core gives 2, three cores give 3, eight cores give 4.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));

    private final ExecutorService backgroundExecutor;

    public static ThreadPools getInstance() {
        return SingleHolder.threadPools;
    }

    private static class SingleHolder {
        private static final ThreadPools threadPools = new ThreadPools();
    }

    private ThreadPools() {
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum sizes are equal and the queue has no bound, so at most POOL_SIZE
        // threads run and extra jobs wait in arrival order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ThreadPools-" + count.incrementAndGet());
                thread.setDaemon(true);
                thread.setPriority(Thread.NORM_PRIORITY - 1);
                return thread;
            }
        });
        // Core threads also stop after 30 idle seconds; the next job starts a new one.
        executor.allowCoreThreadTimeOut(true);
        backgroundExecutor = executor;
    }

    public void post(final Runnable runnable) {
        // A null job is dropped before it reaches execute.
        if (runnable != null) {
            backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Throwable t) {
                        Log.e("ThreadPools", "background job failed", t);
                    }
                }
            });
        }
    }
}
