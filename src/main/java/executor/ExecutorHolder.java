package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The threads the download workers run on: the download queues bound how many run at once, so the
 * pool grows as needed and lets idle threads go.
 */
public class ExecutorHolder {

    public static final ExecutorService DOWNLOAD_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "download-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });
}
