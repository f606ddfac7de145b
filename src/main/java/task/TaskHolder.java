package task;

import com.yixia.upload.entities.VSUploadEntityImpl;

import java.util.concurrent.Future;

import app.upload2.BaseUploadTask;

/**
 * An upload task of the task manager: its entity, and while it runs the task and its place on the
 * pool. Idle when it was never started or has ended.
 */
public class TaskHolder {

    public final VSUploadEntityImpl entity;
    public BaseUploadTask task;
    public Future<?> future;

    public TaskHolder(VSUploadEntityImpl entity) {
        this.entity = entity;
    }

    public VSUploadEntityImpl getEntity() {
        return entity;
    }

    public synchronized boolean isIdle() {
        return task == null || future == null || future.isDone();
    }

    public synchronized void bind(BaseUploadTask task, Future<?> future) {
        this.task = task;
        this.future = future;
    }

    /** Ends the running task so it can be started again; true when nothing failed. */
    public synchronized boolean stop() {
        if (task != null) {
            task.stop();
        }
        return future == null || future.isDone() || future.cancel(true) || future.isDone();
    }

    /** Ends the running task for good. */
    public synchronized boolean abort() {
        if (task != null) {
            task.cancel();
        }
        return future == null || future.isDone() || future.cancel(true) || future.isDone();
    }
}
