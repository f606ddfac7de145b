/*
 * Offers a process-wide background executor. The holder class creates the single instance on the
 * first getInstance call, and post submits runnables to it.
 */
package tv.yixia.component.third.net.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NetThreadPools {
    /**
     * 后台默认线程池
     */
    public ExecutorService mBackgroundExecutorService;

    public static NetThreadPools getInstance() {
        return NetThreadPools.SingleHolder.threadPools;
    }

    public static class SingleHolder {
        public static NetThreadPools threadPools = new NetThreadPools();
    }

    private NetThreadPools() {
        // Two worker threads; further tasks wait in the pool's queue.
        mBackgroundExecutorService = Executors.newFixedThreadPool(2);
    }

    /**
     * The returned Future lets callers cancel the task or wait for it.
     */
    public Future<?> post(Runnable runnable) {
        return mBackgroundExecutorService.submit(runnable);
    }

}
