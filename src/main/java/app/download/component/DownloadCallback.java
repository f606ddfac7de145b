package app.download.component;

/**
 * Told the result of a download request: the task id, the task or the list of tasks, or null when
 * there is no result to hand back.
 */
public interface DownloadCallback {

    void onSuccess(Object result);
}
