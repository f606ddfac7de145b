/*
 * Describes one download: the URI to fetch, the file path to write, a key used to find its task,
 * and display and version data. Subclasses supply the file name. DownloadTask only transfers items
 * that pass isValid.
 */
package download2;

import android.text.TextUtils;

import java.io.File;

import util.FileUtils2;
import app.util6.Logger2;

public abstract class DownloadItem implements DownloadCodes {
    public static final String ZIP_SUFFIX = ".zip";
    public int downloadType;
    /**
     * DownloadManager2 uses this to find existing tasks and to drop the running entry on finish or
     * error. An item whose key or save path matches a queued task is not added again.
     */
    public String key;
    public String downloadUri;
    public String savePath;
    public int secondaryKey;
    public String alias;
    public int versionCode;
    public Object extra;

    public DownloadItem(int downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * 删除自身已下载的文件
     */
    public void deleteSelfFile() {
        // Does nothing when the path is empty; the deletion result is only logged in debug mode.
        if (!TextUtils.isEmpty(savePath)) {
            boolean ret = FileUtils2.deleteFile(new File(savePath));
            if (Logger2.isDebug()) {
                Logger2.d("DownloadItem", "deleteSelfFile = " + ret);
            }
        }
    }

    public String getAlias() {
        return alias;
    }

    public Object getExtra() {
        return extra;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public String getDownloadUri() {
        return downloadUri;
    }

    public int getSecondaryKey() {
        return secondaryKey;
    }

    public String getSavePath() {
        return savePath;
    }

    public abstract String getFileName();

    public String getKey() {
        return key;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * Both the URI and the save path must be non-empty; otherwise DownloadTask reports
     * ERROR_UNKNOWN without downloading.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(downloadUri) && !TextUtils.isEmpty(savePath);
    }

    @Override
    public String toString() {
        return "DownloadItem{" +
                "mDownloadType=" + downloadType +
                ", mKey='" + key + '\'' +
                ", mDownloadUri='" + downloadUri + '\'' +
                ", mSavePath='" + savePath + '\'' +
                ", mKey2=" + secondaryKey +
                ", mAlias='" + alias + '\'' +
                ", mVersionCode=" + versionCode +
                '}';
    }
}
