/*
 * Verifies, unpacks and installs a web resource archive in one pass from getTaskType. The zip's
 * md5 must match the item's; the zip is then unzipped into its own folder, deleted, and recorded
 * as the newest folder, and old files are cleared. A mismatch deletes the item's folder and
 * returns 101.
 */
package app.download.dialog;

import java.io.File;

import annotation.NonNull;
import annotation.Nullable;

import download2.DownloadListener2;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.file.Md5Utils;

public class WebResourceTask extends ArchiveDownloadTask<WebResourceItem> {
    public WebResourceTask(@NonNull WebResourceItem item, @Nullable DownloadListener2 mLis2) {
        super(item, mLis2);
    }

    /**
     * Any exception, including the NullPointerException from a null expected md5, counts as a
     * mismatch.
     */
    private boolean verifyFiles(String filePath) {
        try {
            String md5 = Md5Utils.getFileMD5(filePath);
            return getItem().md5.equals(md5);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int install(String upzipFolder) {
        // Records the folder in the usual old-then-newest order, then returns the base install
        // result.
        String oldLoadFolder = DownloadMetaManager.getInstance().getNewestFolder(mDownloadItem.getAlias());
        DownloadMetaManager.getInstance().setOldFolder(mDownloadItem.getAlias(), oldLoadFolder);
        DownloadMetaManager.getInstance().setNewestFolderVersion(mDownloadItem.getAlias(), mDownloadItem.getVersionCode());
        DownloadMetaManager.getInstance().setNewestFolder(mDownloadItem.getAlias(), upzipFolder);

        return super.install(upzipFolder);
    }

    @Override
    public int getTaskType() {
        File zipFile = new File(mDownloadItem.getSavePath());

        int result;
        if (verifyFiles(mDownloadItem.getSavePath())) {
            // Unzips beside the zip, so the recorded folder is the version directory from
            // getFileName, given a trailing separator.
            String unZipFolder = zipFile.getParent() + File.separator;
            FileUtils.unZip(zipFile.getPath(), zipFile.getParent());
            FileUtils.deleteFile(zipFile);
            result = install(unZipFolder);
            // Called after install, once the previous newest folder has been moved to the old
            // slot.
            DownloadMetaManager.getInstance().clearOldFiles();
        } else {
            result = 101;
            mDownloadItem.deleteSelfFile();
        }

        return result;
    }

}
