package download;

/**
 * What one download runner tells its queue: started, paused, progress (speed in bytes per
 * second), finished, an error (and whether the queue should go on with the next task), or a task
 * that may not run (already finished).
 */
public interface DownloadTaskListener<B> {

    void onStart(B task);

    void onPause(B task);

    void onComplete(B task);

    void onAbnormal(B task);

    void onProgress(B task, long speed);

    void onError(B task, String err, boolean autoNextTask);
}
