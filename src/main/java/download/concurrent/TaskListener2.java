package download.concurrent;

/**
 * What a download queue tells the downloader that owns it: each task's start, pause, progress,
 * completion and errors, and the queue's own turns (started, idle, all stopped, all complete).
 */
public interface TaskListener2<B> {

    void onPrepare();

    void onStart(B task);

    void onPause(B task);

    void onProgress(B task, long speed);

    void onComplete(B task);

    void onError(B task, String errorCode);

    void onAbnormal(B task);

    void onQueueIdle();

    void onAllStopped();

    void onAllComplete();
}
