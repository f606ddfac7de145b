/*
 * Download item for web resource archives that carries the expected md5, which WebResourceTask
 * compares with the downloaded zip. It overrides neither isValid nor deleteSelfFile, so validation
 * is the base DownloadItem check alone. Every alias gets its own subfolder in the save path.
 */
package app.download.dialog;

import java.io.File;

import download2.DownloadItem;

import app.AppContext;

public class WebResourceItem extends DownloadItem {
    /**
     * Expected digest of the downloaded zip. It is compared with equals against
     * Md5Utils.getFileMD5, so the string must match that method's output exactly, and a null value
     * makes verification fail.
     */
    public String md5;

    public WebResourceItem() {
        super(5);
    }

    @Override
    public String getFileName() {
        File rootFile = DownloadItemFactory.getWebResourceDir(AppContext.getContext(), alias);
        File dirFile = new File(rootFile, alias + File.separator + versionCode + File.separator);
        return dirFile.getPath() + File.separator + alias + ".zip";
    }

    public static class WebResourceItemBuilder {
        public String category;
        public int type;
        public int version;
        public String md5;
        public String url;
        public String name;

        public WebResourceItemBuilder(String category) {
            this.category = category;
        }

        public WebResourceItemBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public WebResourceItemBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        public WebResourceItemBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public WebResourceItemBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public WebResourceItemBuilder setUrl(String url) {
            this.url = url;
            return this;
        }


        public WebResourceItem build() {
            WebResourceItem item = new WebResourceItem();
            item.key = category;
            item.secondaryKey = type;
            item.alias = name;
            item.downloadUri = url;
            item.md5 = md5;
            item.versionCode = version;
            // getFileName reads alias and versionCode, so both are assigned before this line.
            item.savePath = item.getFileName();
            if (!item.isValid()) {
                throw new IllegalArgumentException("PluginDownloadItem params is inValid,please check it !!!");
            }
            return item;
        }
    }
}
