package download2;

/**
 * Told how a download item goes: queued, started, progress in bytes, finished, failed with a
 * DownloadMarker error, or cancelled.
 */
public interface DownloadListener2 {

    void onWaiting(DownloadItem item);

    void onStart(DownloadItem item);

    void onProgress(DownloadItem item, long alreadyDown, long totalSize);

    void onFinish(DownloadItem item);

    void onError(DownloadItem item, @DownloadMarker int error);

    void onCancel(DownloadItem item);
}
