package app.download.dialog;

import android.app.Application;
import android.os.Environment;

import java.io.File;

import app.AppContext;

import download2.DownloadItem;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import annotation.NotNull;
import annotation.Nullable;

/**
 * 动态下载项目
 */

@Metadata(
        mv = {1, 1, 16},
        bv = {1, 0, 3},
        k = 1,
        d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\u0018\u00002\u00020\u0001:\u0001\bB\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\b\u0010\u0007\u001a\u00020\u0006H\u0016R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\t",
        d2 = {"Ltv/yixia/bobo/dynamic/BbMediaDownloadItem;", "Lvideo/yixia/tv/downloadkit/DownloadItem;", "builder", "Ltv/yixia/bobo/dynamic/BbMediaDownloadItem$Builder;", "(Ltv/yixia/bobo/dynamic/BbMediaDownloadItem$Builder;)V", "mSuffix", "", "createSaveFilePath", "Builder", "bbZalrezo_release"}
)
public final class MediaDownloadItem extends DownloadItem {
    public final String suffix;

    @Override
    @NotNull
    public String getFileName() {
        String dir = Environment.DIRECTORY_DCIM;
        Application application = AppContext.getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "Global.getApplication()");
        File f = Environment.getExternalStoragePublicDirectory(dir + "/" + application.getPackageName() + "/");
        if (!f.exists()) {
            f.mkdirs();
        }

        String saveFile = this.key + "." + this.suffix;
        Intrinsics.checkNotNullExpressionValue(f, "f");
        return f.getPath() + "/" + saveFile;
    }

    public MediaDownloadItem(@NotNull MediaDownloadItem.MediaDownloadItemBuilder builder) {
        super(9);
        Intrinsics.checkNotNullParameter(builder, "builder");
        this.key = builder.getKey();
        this.alias = builder.getAlias();
        this.downloadUri = builder.getUri();
        this.suffix = builder.getSuffix();
    }

    public static final class MediaDownloadItemBuilder {
        @Nullable
        public String uri;
        @Nullable
        public String alias;
        @Nullable
        public String suffix;
        @NotNull
        public final String key;

        @Nullable
        public final String getUri() {
            return this.uri;
        }

        public final void setUri(@Nullable String uri) {
            this.uri = uri;
        }

        @Nullable
        public final String getAlias() {
            return this.alias;
        }

        public final void setAlias(@Nullable String alias) {
            this.alias = alias;
        }

        @Nullable
        public final String getSuffix() {
            return this.suffix;
        }

        public final void setSuffix(@Nullable String suffix) {
            this.suffix = suffix;
        }

        @NotNull
        public final String getKey() {
            return this.key;
        }

        @NotNull
        public final MediaDownloadItem.MediaDownloadItemBuilder withUri(@NotNull String uri) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            this.uri = uri;
            return this;
        }

        @NotNull
        public final MediaDownloadItem.MediaDownloadItemBuilder withAlias(@NotNull String alias) {
            Intrinsics.checkNotNullParameter(alias, "alias");
            this.alias = alias;
            return this;
        }

        @NotNull
        public final MediaDownloadItem.MediaDownloadItemBuilder withSuffix(@NotNull String suffix) {
            Intrinsics.checkNotNullParameter(suffix, "suffix");
            this.suffix = suffix;
            return this;
        }

        @NotNull
        public final MediaDownloadItem build() {
            MediaDownloadItem item = new MediaDownloadItem(this);
            item.savePath = item.getFileName();
            if (!item.isValid()) {
                throw new IllegalArgumentException("check params");
            } else {
                return item;
            }
        }

        public MediaDownloadItemBuilder(@NotNull String key) {
            Intrinsics.checkNotNullParameter(key, "key");
            this.key = key;
        }
    }
}
