package task;

/**
 * One download run for a download object: a subclass starts, pauses, aborts and releases its
 * worker; the worker reports progress, success and errors through the notify methods, which keep
 * the task's state and pass it on to the listener.
 */
public abstract class DownloadTask<T> {

    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_FAILED = 3;

    /**
     * Told about one task's progress (speed in bytes per second, -1 when unknown), completion and
     * errors (the error code, and whether a retry may help).
     */
    public interface Listener<T> {
        void onProgress(T object, long speed);

        void onComplete(T object);

        void onError(T object, String errorCode, boolean retry);
    }

    public final T downloadObject;
    public int priority;
    public volatile int state = STATE_WAITING;
    public String errorCode;
    public Listener<T> listener;

    public DownloadTask(T downloadObject, int priority) {
        this.downloadObject = downloadObject;
        this.priority = priority;
    }

    public T getDownloadObject() {
        return downloadObject;
    }

    public int getPriority() {
        return priority;
    }

    public int getState() {
        return state;
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public abstract long getFileSize();

    public abstract boolean start();

    public abstract boolean pause(boolean isByWifi);

    public abstract boolean updateUrl(String url, boolean isByWifi);

    public abstract boolean abort();

    public abstract boolean release();

    public void notifyProgress(long speed) {
        state = STATE_RUNNING;
        Listener<T> l = listener;
        if (l != null) {
            l.onProgress(downloadObject, speed);
        }
    }

    public void notifySuccess() {
        state = STATE_FINISHED;
        Listener<T> l = listener;
        if (l != null) {
            l.onComplete(downloadObject);
        }
    }

    public void notifyError(String errorCode, boolean retry) {
        state = STATE_FAILED;
        this.errorCode = errorCode;
        Listener<T> l = listener;
        if (l != null) {
            l.onError(downloadObject, errorCode, retry);
        }
    }
}
