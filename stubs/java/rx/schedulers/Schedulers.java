// Stand-in for RxJava 1's rx.schedulers.Schedulers: io() is a pool of background threads that grows as
// work comes and lets idle threads go.
package rx.schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;

public final class Schedulers {

    private static final Scheduler IO = new Scheduler() {
        private final AtomicInteger count = new AtomicInteger();
        private final ExecutorService pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
                TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "RxIoScheduler-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });

        @Override
        public void schedule(Runnable work) {
            // Separate work items may run at once on different threads, unlike an RxJava 1 io
            // worker, which runs its tasks in turn.
            pool.execute(work);
        }
    };

    private Schedulers() {
    }

    public static Scheduler io() {
        return IO;
    }
}
