package async;

/**
 * One background download attempt for a task object, run on an executor: {@link #onPrepare}
 * checks space and picks the url, {@link #doInBackground} does the transfer and is tried again
 * (after {@link #getRetryInterval}) until it succeeds or {@code maxRetryCount} tries are used; the
 * outcome goes to {@link #onPostExecute}, a failed preparation to {@link #onFailed}, and a cancel
 * to {@link #onCancelled}.
 *
 * @param <T> the task object the worker downloads
 */
public abstract class BaseAsyncTask<T> implements Runnable {

    /** How many times the transfer is tried at most (at least once). */
    public final long maxRetryCount;
    public volatile boolean running = true;
    public volatile int retryCount;

    public BaseAsyncTask(long maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public abstract T getTask();

    public abstract boolean onPrepare(T task);

    public abstract boolean doInBackground(T task);

    /** The preparation failed; the worker ends without a transfer. */
    public void onFailed(T task) {
    }

    public void onPostExecute(T task) {
    }

    public void onCancelled(T task) {
    }

    /** Milliseconds to wait before try number {@code retryCount} (1 for the first retry). */
    public long getRetryInterval(long retryCount) {
        return 1000;
    }

    public boolean isRunning() {
        return running && !Thread.currentThread().isInterrupted();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void cancel() {
        running = false;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (RuntimeException e) {
            // an attempt that throws ends as a failed one, so its task does not stay running
            if (running) {
                onPostExecute(getTask());
            } else {
                onCancelled(getTask());
            }
        }
    }

    private void execute() {
        T task = getTask();
        if (!isRunning()) {
            onCancelled(task);
            return;
        }
        if (!onPrepare(task)) {
            if (isRunning()) {
                onFailed(task);
            } else {
                onCancelled(task);
            }
            return;
        }
        while (isRunning()) {
            if (doInBackground(task)) {
                break;
            }
            if (retryCount + 1 >= maxRetryCount || !isRunning()) {
                break;
            }
            retryCount++;
            try {
                Thread.sleep(getRetryInterval(retryCount));
            } catch (InterruptedException e) {
                running = false;
            }
        }
        if (running) {
            onPostExecute(task);
        } else {
            onCancelled(task);
        }
    }
}
