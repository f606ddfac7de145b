package concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work on a batch of items off the calling thread: execute hands the items to doInBackground on
 * the shared background thread, one batch after another.
 */
public abstract class BackgroundTask<T> {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    });

    public abstract void doInBackground(T... params);

    @SafeVarargs
    public final void execute(final T... params) {
        EXECUTOR.execute(() -> doInBackground(params));
    }
}
