package task;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listener of a file download task: turns the downloader's events into onStarted, onCompleted
 * and onError for this listener and then for every listener added to it, so several parts (the
 * caller, the module installer, statistics) can follow one download.
 */
public class TaskListener extends FileDownloadListener {

    public final CopyOnWriteArrayList<TaskListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(TaskListener listener) {
        if (listener != null && listener != this && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void onStarted(BaseDownloadTask task) {
    }

    public void onCompleted(BaseDownloadTask task) {
    }

    public void onError(BaseDownloadTask task, Throwable e) {
    }

    @Override
    protected void started(BaseDownloadTask task) {
        onStarted(task);
        for (TaskListener listener : listeners) {
            listener.onStarted(task);
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        onCompleted(task);
        for (TaskListener listener : listeners) {
            listener.onCompleted(task);
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        onError(task, e);
        for (TaskListener listener : listeners) {
            listener.onError(task, e);
        }
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
