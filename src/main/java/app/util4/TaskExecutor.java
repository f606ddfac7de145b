/*
 * Shares one fixed pool of five threads for background tasks. Extra tasks wait in an unbounded
 * queue, and shutdown stops the shared pool for every caller.
 */
package app.util4;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Desciption 所有任务加载线程池
 */
public class TaskExecutor {

    public static class SingletonHolder {
        public static TaskExecutor INSTANCE = new TaskExecutor();
    }
    /**
     * Core and maximum sizes are equal, so the pool never grows past five threads, and the
     * 10-second keep-alive does not retire core threads unless core timeout is enabled.
     */
    public ExecutorService executor = new ThreadPoolExecutor(
            5,
            5,
            10,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    public void shutdown() {
        this.executor.shutdown();
    }

    public TaskExecutor() {
    }

    /**
     * The holder already creates the instance, so the null checks pass only if INSTANCE is later
     * set to null. After shutdown the same instance is still returned, and submit on it is
     * rejected.
     */
    public static TaskExecutor getInstance() {
        if (SingletonHolder.INSTANCE == null) {
            synchronized (TaskExecutor.class) {
                if (SingletonHolder.INSTANCE == null) {
                    SingletonHolder.INSTANCE = new TaskExecutor();
                }
            }
        }
        return SingletonHolder.INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
