package task;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.util.concurrent.CopyOnWriteArrayList;

import lf.a_2;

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

    public void onStarted(a_2 task) {
    }

    public void onCompleted(a_2 task) {
    }

    public void onError(a_2 task, Throwable e) {
    }

    @Override
    protected void started(BaseDownloadTask task) {
        a_2 download = a_2.of(task);
        onStarted(download);
        for (TaskListener listener : listeners) {
            listener.onStarted(download);
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        a_2 download = a_2.of(task);
        onCompleted(download);
        for (TaskListener listener : listeners) {
            listener.onCompleted(download);
        }
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        a_2 download = a_2.of(task);
        onError(download, e);
        for (TaskListener listener : listeners) {
            listener.onError(download, e);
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
