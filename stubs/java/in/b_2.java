// Stand-in for RxJava 2's io.reactivex.schedulers.Schedulers under its obfuscated name in.b_2:
// b() is the io scheduler, a pool of background threads that grows as work arrives and lets idle
// threads go after a minute. A scheduler here is a java.util.concurrent.Executor.
package in;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class b_2 {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final Executor IO = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RxCachedThreadScheduler-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    private b_2() {
    }

    public static Executor b() {
        return IO;
    }
}
