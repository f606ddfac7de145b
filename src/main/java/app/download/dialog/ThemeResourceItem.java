/*
 * Download item for theme resource archives. Its builder fills the fields, derives the save path
 * from getFileName and throws when isValid fails. deleteSelfFile clears the folder that holds the
 * archive.
 */
package app.download.dialog;

import android.text.TextUtils;

import download2.DownloadItem;

import java.io.File;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;

import app.AppContext;

public class ThemeResourceItem extends DownloadItem {
    @Override
    public boolean isValid() {
        return super.isValid()
                && versionCode > 0
                && !TextUtils.isEmpty(alias);
    }

    public ThemeResourceItem() {
        super(4);
    }

    @Override
    public void deleteSelfFile() {
        if (!TextUtils.isEmpty(savePath)) {
            File delFile = new File(savePath).getParentFile();
            boolean isDeleted = FileUtils.clearDirectory(delFile, true);
            if (DebugLog.isDebug()) {
                DebugLog.d("PluginDownloadItem", "deleteSaveFile = " + isDeleted);
            }
        }
    }

    @Override
    public String getFileName() {
        File rootFile = DownloadItemFactory.getThemeDir(AppContext.getContext(), alias);
        File dirFile;
        if (TextUtils.equals(alias, "theme")) {
            dirFile = new File(rootFile, versionCode + File.separator);
        } else {
            dirFile = new File(rootFile, alias + File.separator + versionCode + File.separator);
        }
        return dirFile.getPath() + File.separator + alias + ".zip";
    }

    /**
     * Public fields are filled by chained setters and are not checked until build.
     */
    public static class ThemeResourceItemBuilder {
        public String category;
        public int type;
        public int version;
        public Object extra;
        public String url;
        public String name;

        public ThemeResourceItemBuilder(String category) {
            this.category = category;
        }

        public ThemeResourceItemBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public ThemeResourceItemBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        public ThemeResourceItemBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ThemeResourceItemBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ThemeResourceItemBuilder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public ThemeResourceItem build() {
            ThemeResourceItem item = new ThemeResourceItem();
            item.key = category;
            item.secondaryKey = type;
            item.alias = name;
            item.downloadUri = url;
            item.versionCode = version;
            // Set after alias and versionCode because getFileName reads them. An invalid item is
            // never returned; build throws IllegalArgumentException instead.
            item.savePath = item.getFileName();
            if (!item.isValid()) {
                throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check it !!!");
            }
            return item;
        }
    }
}
