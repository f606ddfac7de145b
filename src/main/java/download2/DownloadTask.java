/*
 * A Runnable that downloads one item with up to three attempts and reports the outcome once
 * through its listener. run marks the task running, calls executeWithRetry, and maps the last
 * DownloadResult status to finish, cancel or error. A successful download is still checked by the
 * subclass's getTaskType, which can turn it into an error. cancel only sets a flag that the retry
 * loop checks and that this task exposes to the downloader as its ProgressCallback.
 */
package download2;

import annotation.NonNull;
import annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.util6.Logger2;

public abstract class DownloadTask<T extends DownloadItem>
        implements Runnable, ProgressCallback, Comparable<DownloadTask> {
    public static final int MAX_RETRY_COUNT = 3;
    public static final String META_DATA_FILE = "meta.data";
    public static final String SEPARATOR = "#";
    public static final String APK_SUFFIX = ".apk";
    public static String TAG = "DownloadTask";
    public Downloader downloader;
    public DownloadListener2 listener;
    public T item;
    /**
     * Volatile so a cancel from another thread is seen by the loop in executeWithRetry.
     */
    public volatile boolean canceled = false;
    public int priority = PriorityLevel.PRIORITY_LOW;
    @StatusCode
    public int state = StatusCode.STATUS_IDLE;

    public DownloadTask(@NonNull T dataItem, @Nullable DownloadListener2 listener) {
        if (dataItem == null) {
            throw new IllegalArgumentException("dataItem can't is null for DownloadTask");
        }
        TAG = getClass().getSimpleName();
        this.item = dataItem;
        this.listener = listener;
        downloader = new HttpDownloader(HttpClientProvider.getClient());
    }

    private void notifyStart() {
        state = StatusCode.STATUS_RUNNING;
        if (listener != null) {
            listener.onStart(item);
        }
    }

    @Override
    public void run() {
        notifyStart();
        DownloadResult result = null;
        try {
            result = executeWithRetry();
            // 1：下载成功，-2：已取消，-1：下载出错
            // A null result covers an invalid item and a cancel before the first attempt. A cancel
            // is reported as cancelled; otherwise it is reported as ERROR_UNKNOWN, as is status 0.
            if (result == null) {
                if (canceled) {
                    notifyCancel();
                } else {
                    notifyError(DownloadCodes.ERROR_UNKNOWN);
                }
            } else if (result.getStatus() == 0) {
                notifyError(DownloadCodes.ERROR_UNKNOWN);
            } else if (result.getStatus() == 1) {
                notifyFinishOrError();
            } else if (result.getStatus() == -2) {
                notifyCancel();
            } else if (result.getStatus() == -1) {
                notifyError(result.getErrorCode());
            }
        } catch (Throwable unknown) {
            unknown.printStackTrace();
            notifyError(DownloadCodes.ERROR_UNKNOWN);
        } finally {
            if (Logger2.isDebug()) {
                Logger2.d(TAG, "" + result);
            }
        }
    }

    /**
     * Returns null without calling prepare when the item is invalid, or after prepare when cancel
     * came first; otherwise returns the last attempt's result. Stops early on status 1 or on
     * cancel. Waits grow with the attempt count: 500 ms after the first failure, 1000 ms after the
     * second, and none after the third, which is the last.
     */
    private DownloadResult executeWithRetry() {
        DownloadResult result = null;
        if (!item.isValid()) {
            return result;
        }
        prepare();
        int totalRetryCount = 0;
        while (!canceled && totalRetryCount < MAX_RETRY_COUNT) {
            if (Logger2.isDebug()) {
                Logger2.d(TAG, "executeTask alreadyRetryCount = " + totalRetryCount);
            }
            totalRetryCount++;
            result = downloader.download(item.getDownloadUri(), item.getSavePath(), this);
            if (result.getStatus() == 1) {
                break;
            }
            if (canceled) {
                break;
            }
            if (totalRetryCount >= MAX_RETRY_COUNT) {
                break;
            }
            try {
                Thread.sleep(totalRetryCount * 500);
            } catch (InterruptedException e) {
                // ignore
            }
            if (canceled) {
                break;
            }
        }

        if (Logger2.isDebug()) {
            Logger2.d(TAG, "executeTask totalRetryCount = " + totalRetryCount
                    + "; isCanceled = " + canceled);
        }
        return result;
    }

    public final void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    private void resetCanceled() {
        canceled = false;
    }

    public T getItem() {
        return item;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Orders by ascending priority: a PRIORITY_LOW task (10) against a PRIORITY_HIGH one (30)
     * gives -20, so the low one sorts first.
     */
    @Override
    public int compareTo(@NonNull DownloadTask o) {
        return priority - o.priority;
    }

    public int getState() {
        return state;
    }

    public void notifyWaiting() {
        state = StatusCode.STATUS_WAITING;
        if (listener != null) {
            listener.onWaiting(item);
        }
    }

    /**
     * 下载完成后的处理结果，ERROR_NONE 表示成功，否则为错误码
     */
    public abstract int getTaskType();

    public abstract void prepare();

    @Override
    public void onProgress(long alreadyDownloadLength, long totalLength) {
        if (listener != null) {
            listener.onProgress(item, alreadyDownloadLength, totalLength);
        }
    }

    /**
     * Hook run on the worker thread before state and listener are updated for an error; empty by
     * default.
     */
    public void onError2(@DownloadMarker int error) {
    }

    private void notifyError(int error) {
        onError2(error);
        state = StatusCode.STATUS_ERROR;
        if (listener != null) {
            listener.onError(item, error);
        }
    }

    private void notifyCancel() {
        state = StatusCode.STATUS_CANCELED;
        if (listener != null) {
            listener.onCancel(item);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PriorityLevel {
        int PRIORITY_MIN = 0;
        int PRIORITY_LOW = 10;
        int PRIORITY_NORMAL = 20;
        int PRIORITY_HIGH = 30;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCode {
        int STATUS_IDLE = 0;
        int STATUS_WAITING = 1;
        int STATUS_RUNNING = 2;
        int STATUS_SUCCESS = 3;
        int STATUS_ERROR = 4;
        int STATUS_CANCELED = 5;
    }

    /**
     * Called only after status 1. ERROR_NONE (0) gives success and onFinish; any other value from
     * getTaskType goes to onError as the error code.
     */
    private void notifyFinishOrError() {
        int error = getTaskType();
        state = error == DownloadCodes.ERROR_NONE ? StatusCode.STATUS_SUCCESS : StatusCode.STATUS_ERROR;
        if (listener != null) {
            if (error == DownloadCodes.ERROR_NONE) {
                listener.onFinish(item);
            } else {
                listener.onError(item, error);
            }
        }
    }
}
