/*
 * A lazily created singleton that holds three executors for its lifetime. Disk tasks run one at a
 * time in submission order. Network tasks run up to three at once and the rest wait in the pool's
 * queue. Main-executor tasks are posted to the main looper.
 */
package common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared executors: one thread for disk work (file checks, unpacking), a small pool for
 * network work (downloads, installs) and the main thread for handing results to the UI.
 */
public class AppExecutors {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AppExecutors instance;

    private final ExecutorService ioExecutor;
    private final ExecutorService networkIO;
    private final Executor mainExecutor;

    private AppExecutors() {
        ioExecutor = Executors.newSingleThreadExecutor(factory("app-disk-io"));
        // The fixed pool's queue is unbounded, so a fourth concurrent task waits rather than being
        // rejected.
        networkIO = Executors.newFixedThreadPool(3, factory("app-network-io"));
        mainExecutor = new MainThreadExecutor();
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Each factory keeps its own counter, so threads are named, e.g., app-network-io-1
                // to app-network-io-3.
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the process's JVM from exiting.
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Always posts, even when called on the main thread, so the command runs later rather
            // than inline.
            mainHandler.post(command);
        }
    }
}
