package task;

/**
 * One piece of background work for a {@link TaskQueue} (the download record reads and writes):
 * {@link #execute()} does the work and leaves its outcome in {@link #result}; the queue then hands
 * the callback an error code (0 when execute returned, -1 when it threw) and the result.
 */
public abstract class Task {

    /** Told on the queue's thread once the task has run. */
    public interface TaskCallback {
        void onResult(int error, Object result);
    }

    public TaskCallback callback;

    /** What execute() produced; null when it produced nothing. */
    public Object result;

    public Task(TaskCallback callback) {
        this.callback = callback;
    }

    public abstract void execute();

    /** Runs the task and reports to its callback; called by the queue. */
    public void run() {
        int error = 0;
        try {
            execute();
        } catch (Throwable t) {
            error = -1;
        }
        if (callback != null) {
            callback.onResult(error, result);
        }
    }
}
