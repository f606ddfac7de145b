package task;

import app.collection.Playable;
import download.DownloadTaskListener;

/**
 * The runner of one download task in a download queue. The queue drives it with {@link #start()},
 * {@link #pause(boolean)}, {@link #stop(int)} and {@link #abort()}; a subclass does the work in
 * {@link #onStart()}, {@link #onPause()}, {@link #onAbort(boolean)} (usually by starting or
 * cancelling a background worker), and its worker reports back through {@link #notifyProgress},
 * {@link #notifyFinished} and {@link #notifyError}, which keep the task object's status and tell
 * the queue.
 *
 * <p>Codes: start answers 1 when the task runs (0 when it could not start); pause and stop answer
 * 8 when the task is stopped (-1 when the subclass failed to stop it). The runner's own status is
 * 0 (idle), 1 (running) or 2 (finished).
 */
public abstract class DownloadTask<T extends Playable> {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;

    /** The task object states (as {@link Playable#setStatus}) the runner sets. */
    public static final int OBJECT_DOWNLOADING = 1;
    public static final int OBJECT_FINISHED = 2;
    public static final int OBJECT_FAILED = 4;
    public static final int OBJECT_PAUSED = 5;

    public static final int CODE_STARTED = 1;
    public static final int CODE_NOT_STARTED = 0;
    public static final int CODE_STOPPED = 8;
    public static final int CODE_FAILED = -1;

    public final T taskObject;
    public int priority;
    public volatile int status = STATUS_IDLE;
    public String errorCode;
    public DownloadTaskListener<T> listener;

    public DownloadTask(T taskObject, int priority) {
        this.taskObject = taskObject;
        this.priority = priority;
    }

    public T getTaskObject() {
        return taskObject;
    }

    /** The task object, as the queue checks it before starting (a finished one may not run). */
    public T getTaskInfo() {
        return taskObject;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setListener(DownloadTaskListener<T> listener) {
        this.listener = listener;
    }

    /** Bytes saved so far. */
    public abstract long getCompleteSize();

    /** Starts the work; false when it is already running. */
    public abstract boolean onStart();

    /** Stops the work so that it resumes from where it is. */
    public abstract boolean onPause();

    /** Stops the work for good. */
    public abstract boolean onAbort(boolean deleteFile);

    /** The work finished; drops what was held for it. */
    public abstract boolean onEndSuccess();

    /** The work ended with an error; drops what was held for it. */
    public boolean onEndError(String errorCode, boolean retry) {
        this.errorCode = errorCode;
        return true;
    }

    public int start() {
        return start(-1);
    }

    /**
     * Starts the task; {@code newState} (when not negative) is the task object's state before it
     * runs. A running task answers 1 again.
     */
    public synchronized int start(int newState) {
        if (status == STATUS_RUNNING) {
            return CODE_STARTED;
        }
        if (newState >= 0) {
            taskObject.setStatus(newState);
        }
        if (!onStart()) {
            return CODE_NOT_STARTED;
        }
        status = STATUS_RUNNING;
        taskObject.setStatus(OBJECT_DOWNLOADING);
        DownloadTaskListener<T> l = listener;
        if (l != null) {
            l.onStart(taskObject);
        }
        return CODE_STARTED;
    }

    /** Pauses the task as the user asked; the queue hears onPause and may go on with the next task. */
    public synchronized int pause(boolean autoNextTask) {
        if (!onPause()) {
            return CODE_FAILED;
        }
        status = STATUS_IDLE;
        taskObject.setStatus(OBJECT_PAUSED);
        DownloadTaskListener<T> l = listener;
        if (l != null) {
            l.onPause(taskObject);
        }
        return CODE_STOPPED;
    }

    /**
     * Stops the task without telling the queue (the queue moves it itself); {@code newState}
     * (when not negative) is the task object's state afterwards, e.g. why it waits.
     */
    public synchronized int stop(int newState) {
        if (!onAbort(false)) {
            return CODE_FAILED;
        }
        status = STATUS_IDLE;
        if (newState >= 0) {
            taskObject.setStatus(newState);
        }
        return CODE_STOPPED;
    }

    /** Cancels the task for good (it is removed from its queue). */
    public synchronized boolean abort() {
        listener = null;
        status = STATUS_IDLE;
        return onAbort(true);
    }

    public void notifyProgress(long speed) {
        DownloadTaskListener<T> l = listener;
        if (l != null && status == STATUS_RUNNING) {
            l.onProgress(taskObject, speed);
        }
    }

    public void notifyFinished() {
        synchronized (this) {
            if (status != STATUS_RUNNING) {
                return;
            }
            status = STATUS_FINISHED;
            onEndSuccess();
            taskObject.setStatus(OBJECT_FINISHED);
        }
        DownloadTaskListener<T> l = listener;
        if (l != null) {
            l.onComplete(taskObject);
        }
    }

    public void notifyError(String errorCode, boolean retry) {
        synchronized (this) {
            if (status != STATUS_RUNNING) {
                return;
            }
            status = STATUS_IDLE;
            onEndError(errorCode, retry);
            this.errorCode = errorCode;
            taskObject.setErrorCode(errorCode);
            taskObject.setStatus(OBJECT_FAILED);
        }
        DownloadTaskListener<T> l = listener;
        if (l != null) {
            l.onError(taskObject, errorCode, retry);
        }
    }
}
