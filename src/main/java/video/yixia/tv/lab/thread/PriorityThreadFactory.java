package video.yixia.tv.lab.thread;

import android.os.Process;
import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes numbered threads "name-1", "name-2", ... that run at the given Linux thread priority
 * (e.g. 10 = {@link Process#THREAD_PRIORITY_BACKGROUND}).
 */
public class PriorityThreadFactory implements ThreadFactory {

    private final int mPriority;
    private final String mName;
    private final AtomicInteger mNumber = new AtomicInteger();

    public PriorityThreadFactory(int priority, String name) {
        mPriority = priority;
        mName = name;
    }

    @Override
    public Thread newThread(@NonNull final Runnable r) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(mPriority);
                } catch (Throwable ignored) {
                    // the thread keeps the default priority
                }
                r.run();
            }
        }, mName + '-' + mNumber.incrementAndGet());
    }
}
