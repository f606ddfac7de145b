package core;

import app.collection.Playable;
import app.task.TaskHolder;
import task.DownloadTask;

/**
 * Makes what a download queue needs for a task id: the queue entry, and the runner that does the
 * download. Both are null when the downloader holds no task of that id.
 */
public interface TaskCreator<B extends Playable> {

    TaskHolder<B> createTaskBean(String taskId);

    DownloadTask<B> createDownloadTask(String taskId);
}
