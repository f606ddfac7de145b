/*
 * Describes one h5 game download and builds it through H5Builder. build copies the builder's
 * fields onto a new item with the static setters, derives savePath from alias and versionCode
 * through getFileName, and throws IllegalArgumentException unless isValid holds. getFileName
 * refuses any alias whose canonical path leaves the zip directory. deleteSelfFile clears the
 * version directory that holds the zip and what was unzipped from it. Each static setter assigns
 * one field and returns the value it was given.
 */
package plugin.download;

import android.text.TextUtils;

import app.prefs3.AppContextProvider;
import video.yixia.tv.lab.file.FileUtils;
import app.util6.Logger2;

import download2.DownloadItem;

import java.io.File;
import java.io.IOException;

/**
 * Item for h5 games (a zip of the game page), with type code 4. Path and validity use alias (the title), not key.
 */
public class H5DownloadItem extends DownloadItem {
    /**
     * Expected hash of the zip, which H5DownloadTask compares with the downloaded file; null
     * unless set.
     */
    public String md5;

    public H5DownloadItem() {
        super(4);
    }


    /**
     * The static setters map onto the base fields: name to key, url to downloadUri, task id to
     * secondaryKey, version to versionCode, title to alias and bundle to extra.
     */
    public static String setItemName(H5DownloadItem target, String itemName) {
        target.key = itemName;
        return itemName;
    }

    public static String setDownloadUrl(H5DownloadItem target, String downloadUrl) {
        target.downloadUri = downloadUrl;
        return downloadUrl;
    }

    public static int setTaskId(H5DownloadItem target, int taskId) {
        target.secondaryKey = taskId;
        return taskId;
    }

    public static int setVersion(H5DownloadItem target, int version) {
        target.versionCode = version;
        return version;
    }

    public static String setTitle(H5DownloadItem target, String title) {
        target.alias = title;
        return title;
    }

    public static Object setBundle(H5DownloadItem target, Object bundle) {
        target.extra = bundle;
        return bundle;
    }

    public static String setMd5(H5DownloadItem target, String md5) {
        target.md5 = md5;
        return md5;
    }

    public static String setSavePath(H5DownloadItem target, String savePath) {
        target.savePath = savePath;
        return savePath;
    }

    /**
     * Version 0 is the builder's default and fails here, so build throws unless setVersion was
     * given a positive number.
     */
    @Override
    public boolean isValid() {
        // md5 is not checked here. It is compared only after download.
        return super.isValid() && versionCode > 0 && !TextUtils.isEmpty(alias);
    }

    public String getMd5() {
        return md5;
    }

    //删除下载的安装包，也删除解压的文件夹
    @Override
    public void deleteSelfFile() {
        if (!TextUtils.isEmpty(savePath)) {
            // The parent is the version directory, e.g. <zipDir>/snake/3 for alias snake and
            // version 3, so this reaches both the zip and whatever was unzipped beside it.
            File parentFile = new File(this.savePath).getParentFile();
            boolean delete = FileUtils.deleteRecursive(parentFile, true);
            if (Logger2.isEnabled()) {
                Logger2.debug("PluginDownloadItem", "deleteSaveFile = " + delete);
            }

        }
    }

    @Override
    public String getFileName() {
        // With alias snake and versionCode 3 the result is <zipDir>/snake/3/snake.zip. An alias
        // such as ../x resolves outside the zip directory and throws.
        File dir = PluginFactory.getZipDir(AppContextProvider.getContext());
        File targetDir = new File(dir, alias + File.separator + versionCode + File.separator);
        String fileName = targetDir.getPath() + File.separator + alias + ".zip";
        if (!isInsideDir(dir, targetDir) || !isInsideDir(dir, new File(fileName))) {
            throw new IllegalArgumentException("PluginDownloadItem alias is inValid: " + alias);
        }
        return fileName;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling directory sharing the prefix from matching.
            String base = dir.getCanonicalPath() + File.separator;
            // Canonical paths resolve .. segments and links before the prefix test, and an
            // IOException counts as outside.
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The constructor name becomes the key. The title passed to setTitle drives the save path.
     */
    public static class H5Builder {
        /**
         * These public fields start at 0 or null, and nothing is checked until build.
         */
        public int version;
        public int taskId;
        public String title;
        public Object bundle;
        public String downloadUrl;
        public String md5;
        public String name;


        public H5Builder(String name) {
            this.name = name;
        }


        public H5Builder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public H5Builder setVersion(int version) {
            this.version = version;
            return this;
        }


        public H5Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }


        public H5Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public H5Builder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }


        public H5Builder setBundle(Object bundle) {
            this.bundle = bundle;
            return this;
        }


        public H5DownloadItem build() {
            H5DownloadItem result = new H5DownloadItem();
            H5DownloadItem.setItemName(result, this.name);
            H5DownloadItem.setTaskId(result, this.taskId);
            H5DownloadItem.setDownloadUrl(result, this.downloadUrl);//下载地址
            H5DownloadItem.setVersion(result, this.version);//下载的版本号
            // No fallback to the name. A null or empty title makes build throw.
            H5DownloadItem.setTitle(result, this.title);//下载的标题
            H5DownloadItem.setBundle(result, this.bundle);
            H5DownloadItem.setMd5(result, this.md5);
            // Must follow setTitle and setVersion, because getFileName reads alias and
            // versionCode.
            H5DownloadItem.setSavePath(result, result.getFileName());
            // This is reached only when getFileName did not throw, and it catches an empty alias,
            // a non-positive version or a failure in the base-class check.
            if (!result.isValid()) {
                throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check it !!!");
            }
            return result;
        }
    }

}
