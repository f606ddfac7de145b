/*
 * Describes one plugin APK download and where its zip lives on disk. The builder collects the
 * plugin's name, version, entry, checksum and URL, strips spaces from the name, and copies each
 * value into the item through the static setters, which write the inherited download fields. The
 * save path is built from the APK directory, the cleaned name and the version. build throws if the
 * name would resolve outside that directory, and again if the item fails isValid. Deleting the
 * item removes the whole version folder, so the zip and anything unpacked beside it go together.
 */
package plugin.download;

import android.text.TextUtils;

import app.prefs3.AppContextProvider;
import video.yixia.tv.lab.file.FileUtils;
import app.util6.Logger2;

import download2.DownloadItem;

import java.io.File;
import java.io.IOException;

public class ApkDownloadItem extends DownloadItem {
    /**
     * Space-free plugin name. It names both the folder and the zip under the APK directory, and
     * ApkDownloadTask uses it as the key for plugin metadata.
     */
    public String name;
    public String enter;
    public String md5;

    /**
     * Kept apart from the inherited extra field, which setBundle fills with the bundle object.
     */
    public String extra2;

    public ApkDownloadItem() {
        // Type code 1 is what PluginDownloadManager.createTask switches on to build an
        // ApkDownloadTask.
        super(1);
    }


    /**
     * Each static setter writes one field of the target and returns the value it wrote; build uses
     * them to fill a new item.
     */
    public static String setExtra(ApkDownloadItem target, String value) {
        target.extra2 = value;
        return value;
    }

    public static String setItemName(ApkDownloadItem target, String itemName) {
        // The builder's raw name, spaces included, becomes the inherited key, while the cleaned
        // name goes to name.
        target.key = itemName;
        return itemName;
    }

    public static String setSavePath(ApkDownloadItem target, String savePath) {
        target.savePath = savePath;
        return savePath;
    }

    public static String setDownloadUrl(ApkDownloadItem target, String downloadUrl) {
        target.downloadUri = downloadUrl;
        return downloadUrl;
    }

    public static int setTaskId(ApkDownloadItem target, int taskId) {
        // The task id is stored as the inherited secondary key.
        target.secondaryKey = taskId;
        return taskId;
    }

    public static int setVersion(ApkDownloadItem target, int version) {
        target.versionCode = version;
        return version;
    }

    public static String setTitle(ApkDownloadItem target, String title) {
        target.alias = title;
        return title;
    }

    public static Object setBundle(ApkDownloadItem target, Object bundle) {
        target.extra = bundle;
        return bundle;
    }

    public static String setName(ApkDownloadItem target, String name) {
        target.name = name;
        return name;
    }


    public static String setEnter(ApkDownloadItem target, String enter) {
        target.enter = enter;
        return enter;
    }

    public static String setMd5(ApkDownloadItem target, String md5) {
        target.md5 = md5;
        return md5;
    }


    @Override
    public boolean isValid() {
        // On top of the parent's checks, the version must be positive and both name and enter
        // non-empty, so a builder whose version was never set (0) fails here.
        return super.isValid() && versionCode > 0 && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(enter);
    }

    public String getMd5() {
        return md5;
    }

    public String getEnter() {
        return enter;
    }

    public String getName() {
        return name;
    }

    public String getExtra2() {
        return extra2;
    }

    @Override
    public void deleteSelfFile() {
        // With no save path there is nothing to delete.
        if (!TextUtils.isEmpty(savePath)) {
            // Deletes the version folder that holds the zip rather than just the zip, so unpacked
            // files are removed as well.
            File parentFile = new File(this.savePath).getParentFile();
            boolean delete = FileUtils.deleteRecursive(parentFile, true);
            if (Logger2.isEnabled()) {
                Logger2.debug("PluginDownloadItem", "deleteSaveFile = " + delete);
            }

        }
    }

    @Override
    public String getFileName() {
        // Example: name demo and version 3 give <apkDir>/demo/3/demo.zip.
        File dir = PluginFactory.getApkDir(AppContextProvider.getContext());
        File targetDir = new File(dir, name + File.separator + versionCode + File.separator);
        String fileName = targetDir.getPath() + File.separator + name + ".zip";
        // Both the folder and the file are checked, since a name containing .. or a separator
        // could climb out of the APK directory; such names throw instead of returning a path.
        if (!isInsideDir(dir, targetDir) || !isInsideDir(dir, new File(fileName))) {
            throw new IllegalArgumentException("PluginDownloadItem name is inValid: " + name);
        }
        return fileName;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as <dir>_x from passing the prefix test,
            // and stops the directory itself from counting as inside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    public static class ApkBuilder {
        public int version;
        public int taskId;
        public String title;
        public Object bundle;
        public String downloadUrl;
        public String safeName;
        public String enter;
        public String md5;
        public String extra;
        public String name;


        /**
         * The constructor name becomes the item key only. setName must also be called, or the
         * cleaned name stays null and isValid rejects the item.
         */
        public ApkBuilder(String name) {
            this.name = name;
        }


        public ApkBuilder setTaskId(int taskId) {
            this.taskId = taskId;
            return this;
        }

        public ApkBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        public ApkBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public ApkBuilder setEnter(String enter) {
            this.enter = enter;
            return this;
        }

        public ApkBuilder setName(String name) {
            //去掉名称中的空格
            this.safeName = TextUtils.isEmpty(name) ? name : name.replaceAll(" ", "");
            return this;
        }

        public ApkBuilder setExtra(String value) {
            this.extra = value;
            return this;
        }

        public ApkBuilder setBundle(Object bundle) {
            this.bundle = bundle;
            return this;
        }

        public ApkBuilder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public ApkBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ApkDownloadItem build() {
            ApkDownloadItem result = new ApkDownloadItem();
            ApkDownloadItem.setItemName(result, this.name);
            ApkDownloadItem.setTaskId(result, this.taskId);
            ApkDownloadItem.setDownloadUrl(result, this.downloadUrl);//下载地址
            ApkDownloadItem.setVersion(result, this.version);//下载的版本号
            // An empty title falls back to the cleaned name.
            ApkDownloadItem.setTitle(result, TextUtils.isEmpty(this.title) ? this.safeName : this.title);//下载的标题
            ApkDownloadItem.setBundle(result, this.bundle);
            ApkDownloadItem.setName(result, this.safeName);
            ApkDownloadItem.setEnter(result, this.enter);
            ApkDownloadItem.setMd5(result, this.md5);
            ApkDownloadItem.setExtra(result, this.extra);
            // Must run after name and version are set, because getFileName reads both; an unsafe
            // name throws here, before validation.
            ApkDownloadItem.setSavePath(result, result.getFileName());
            // Validation runs last so it sees the final save path and every copied field.
            if (!result.isValid()) {
                throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check it !!!");
            }
            return result;
        }
    }
}
