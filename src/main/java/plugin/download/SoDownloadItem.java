/*
 * Describes one native-library plugin download, type 3, and where its zip is saved. SoBuilder
 * copies its values into the item with static setters that write the inherited download fields. It
 * then derives the save path from the SO directory, the title and the version, throwing when the
 * title would resolve outside that directory, and lastly throws if isValid fails. The title,
 * stored as alias, names the folder and zip, while the constructor name becomes the key. Deleting
 * the item removes its whole version folder.
 */
package plugin.download;

import android.text.TextUtils;

import app.prefs3.AppContextProvider;
import video.yixia.tv.lab.file.FileUtils;
import app.util6.Logger2;

import download2.DownloadItem;

import java.io.File;
import java.io.IOException;

public class SoDownloadItem extends DownloadItem {

    /**
     * Expected checksum for the download; this class only stores it.
     */
    public String md5;

    public SoDownloadItem() {
        // Type code 3 makes PluginDownloadManager.createTask build a SoDownloadTask.
        super(3);
    }


    /**
     * Each static setter writes one field and returns the value written, for use by build.
     */
    public static String setItemName(SoDownloadItem target, String itemName) {
        target.key = itemName;
        return itemName;
    }

    public static String setDownloadUrl(SoDownloadItem target, String downloadUrl) {
        target.downloadUri = downloadUrl;
        return downloadUrl;
    }

    public static int setTaskId(SoDownloadItem target, int taskId) {
        target.secondaryKey = taskId;
        return taskId;
    }

    public static int setVersion(SoDownloadItem target, int version) {
        target.versionCode = version;
        return version;
    }

    public static String setTitle(SoDownloadItem target, String title) {
        target.alias = title;
        return title;
    }

    public static Object setBundle(SoDownloadItem target, Object bundle) {
        target.extra = bundle;
        return bundle;
    }

    public static String setMd5(SoDownloadItem target, String md5) {
        target.md5 = md5;
        return md5;
    }

    public static String setSavePath(SoDownloadItem target, String savePath) {
        target.savePath = savePath;
        return savePath;
    }

    @Override
    public boolean isValid() {
        // Beyond the parent's checks, the version must be positive and the title non-empty.
        return super.isValid() && versionCode > 0 && !TextUtils.isEmpty(alias);
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public void deleteSelfFile() {
        if (!TextUtils.isEmpty(savePath)) {
            // Removes the version folder, for example <soDir>/lib/4/, together with the zip inside
            // it.
            File parentFile = new File(this.savePath).getParentFile();
            boolean delete = FileUtils.deleteRecursive(parentFile, true);
            if (Logger2.isEnabled()) {
                Logger2.debug("PluginDownloadItem", "deleteSaveFile = " + delete);
            }

        }
    }

    @Override
    public String getFileName() {
        File dir = PluginFactory.getSoDir(AppContextProvider.getContext());
        // Example: title lib and version 4 give <soDir>/lib/4/lib.zip.
        File targetDir = new File(dir, alias + File.separator + versionCode + File.separator);
        String fileName = targetDir.getPath() + File.separator + alias + ".zip";
        // Titles with .. or separators that resolve outside the SO directory throw instead of
        // returning a path.
        if (!isInsideDir(dir, targetDir) || !isInsideDir(dir, new File(fileName))) {
            throw new IllegalArgumentException("PluginDownloadItem alias is inValid: " + alias);
        }
        return fileName;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Prefix test on canonical paths with a trailing separator; an IOException counts as
            // outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static class SoBuilder {
        public int version;
        public int taskId;
        public String title;
        public Object bundle;
        public String downloadUrl;
        public String md5;
        public String name;


        /**
         * The name only becomes the item key; setTitle decides the folder and file name.
         */
        public SoBuilder(String name) {
            this.name = name;
        }


        public SoBuilder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public SoBuilder setVersion(int version) {
            this.version = version;
            return this;
        }


        public SoBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }


        public SoBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SoBuilder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }


        public SoBuilder setBundle(Object bundle) {
            this.bundle = bundle;
            return this;
        }


        public SoDownloadItem build() {
            SoDownloadItem result = new SoDownloadItem();
            SoDownloadItem.setItemName(result, this.name);
            SoDownloadItem.setTaskId(result, this.taskId);
            SoDownloadItem.setDownloadUrl(result, this.downloadUrl);//下载地址
            SoDownloadItem.setVersion(result, this.version);//下载的版本号
            SoDownloadItem.setTitle(result, this.title);//下载的标题
            SoDownloadItem.setBundle(result, this.bundle);
            SoDownloadItem.setMd5(result, this.md5);
            // Set after title and version, which getFileName reads; an unsafe title throws here,
            // before validation.
            SoDownloadItem.setSavePath(result, result.getFileName());
            if (!result.isValid()) {
                throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check it !!!");
            }
            return result;
        }
    }
}
