package downloadcore;

import app.download.core.DownloadManager2;

/**
 * The download queue of one kind of task as the download center service hands it out: the
 * client's controller drives it through the {@link DownloadManager2} operations. The downloaders
 * the service creates (app.download4's ApkDownloader and VideoDownloader, through their base
 * com.download.v1.BaseDownloader) are these queues.
 *
 * @param <B> the task type the queue holds
 */
public interface DownloadTaskManager<B> extends DownloadManager2<B> {
}
