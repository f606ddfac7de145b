/*
 * Download task for media files: prepare creates the parent directory of the item's save path, and
 * getTaskType asks the system media scanner to index the saved file, then returns 0.
 */
package app.download.dialog;

import download2.DownloadListener2;

import annotation.NotNull;

import java.io.File;

import app.AppContext;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.utils.IntentUtils;

public final class MediaScanTask extends ArchiveDownloadTask<MediaDownloadItem> {
    public MediaScanTask(@NotNull MediaDownloadItem item,
                         @NotNull DownloadListener2 l) {
        super(item, l);
    }

    @Override
    public int getTaskType() {
        IntentUtils.sendMediaScanFile(AppContext.getContext(), item.getSavePath());
        return 0;
    }

    @Override
    public void prepare() {
        String filePath = item.getSavePath();
        File file = new File(filePath).getParentFile();
        FileUtils.makeSureFileDirExist(file.getPath());
    }

}
