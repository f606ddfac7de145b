/*
 * Describes a type-1 plugin archive download whose zip is saved in a folder per alias and version
 * under the APK directory. The builder copies its fields onto a new item, computes savePath from
 * them, and throws if the item fails isValid. isValid adds a positive version and a non-empty
 * plugin name to the base checks.
 */
package app.download.dialog;

import android.text.TextUtils;

import app.AppContext;

import download2.DownloadItem;

import java.io.File;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;

public class PluginDownloadItem extends DownloadItem {

    public String pluginName;
    /**
     * When true, PluginInstallTask installs the extracted APK; when false, it only records the
     * folder.
     */
    public boolean autoInstall;


    @Override
    public boolean isValid() {
        return super.isValid() && versionCode > 0 && !TextUtils.isEmpty(pluginName);
    }

    public String getPluginName() {
        return pluginName;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public PluginDownloadItem(){
        super(1);
    }

    @Override
    public void deleteSelfFile() {
        // Clears the whole version folder that contains the zip, so extracted files are removed
        // along with it; nothing happens when savePath is empty.
        if (!TextUtils.isEmpty(savePath)) {
            boolean ret = FileUtils.clearDirectory(new File(savePath).getParentFile(), true);
            if (DebugLog.isDebug()) {
                DebugLog.d("PluginDownloadItem", "deleteSaveFile = " + ret);
            }
        }
    }

    /**
     * 获取下载后保存的ZIP包路径。
     */
    @Override
    public String getFileName() {
        // For example, alias chat at version 3 gives <apk dir>/chat/3/chat.zip; pluginName is
        // passed, but getApkDir returns dynamic_apk for any name.
        File savePath = new File(DownloadItemFactory.getApkDir(AppContext.getContext(),
          pluginName), alias + File.separator + versionCode + File.separator);
        return savePath.getPath() + File.separator + alias + ".zip";
    }

    public static class PluginDownloadItemBuilder {
        public String key;
        public String name;
        public String alias;
        public int type;
        public int version;
        public String dirName;
        public boolean flag;
        public Object extra;

        public PluginDownloadItemBuilder(String key) {
            this.key = key;
        }

        public PluginDownloadItemBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public PluginDownloadItemBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        public PluginDownloadItemBuilder setDirName(String dirName) {
            if (!TextUtils.isEmpty(dirName)) {
                // Spaces are removed, e.g. my plugin becomes myplugin, because this value becomes
                // pluginName and the dirName.
                this.dirName = dirName.replaceAll(" ", "");
            } else {
                this.dirName = dirName;
            }
            return this;
        }

        public PluginDownloadItemBuilder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public PluginDownloadItemBuilder setAlias(String alias) {
            this.alias = alias;
            return this;
        }

        public PluginDownloadItemBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public PluginDownloadItemBuilder setExtra(Object extra){
            this.extra=extra;
            return this;
        }

        public PluginDownloadItem build() {
            PluginDownloadItem item = new PluginDownloadItem();
            item.key = key;
            // type feeds secondaryKey and stays 0 unless setType is called.
            item.secondaryKey = type;
            // The builder's alias is the download URL, while the item's alias is name, or dirName
            // when name is empty.
            item.downloadUri = alias;
            item.alias = TextUtils.isEmpty(name) ? dirName : name;
            item.versionCode = version;
            item.extra = extra;
            item.pluginName = dirName;
            item.autoInstall = flag;
            // savePath is computed before isValid runs, from the alias and versionCode assigned
            // just above.
            item.savePath = item.getFileName();
            if (!item.isValid()) {
                throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check it !!!");
            }
            return item;
        }
    }

}
