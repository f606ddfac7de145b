package downloadcore;

import app.download.core.DownloadManager2;

/**
 * The download queue of one kind of task as the download center service hands it out: the
 * client's controller drives it through the {@link DownloadManager2} operations.
 *
 * @param <B> the task type the queue holds
 */
public interface DownloadTaskManager<B> extends DownloadManager2<B> {
}
