/*
 * Chooses storage folders under the app's files directory for each kind of dynamic resource and
 * builds download items for plugins, themes, native libraries and web resources. Each create
 * method returns null in three cases: an empty key or URL, a version that is not positive, or a
 * builder that throws. Callers must check for null.
 */
package app.download.dialog;

import android.content.Context;
import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import download2.DownloadItem;

import java.io.File;

import video.yixia.tv.lab.file.StorageUtils;

public class DownloadItemFactory {

    public static final String apkDirName = "dynamic_apk";

    public static final String soDirName = "dynamic_so";

      /* 图片的保存路径 */

    public static final String webResourceDirName = "dynamic_web_resource";
    /* 主题的保存路径 */

    public static final String themeDirName = "dynamic_theme";

    /**
     * Returns the dynamic_apk folder; the result does not depend on dirName.
     */
    public static File getApkDir(@NonNull Context context, @NonNull String dirName) {
        return StorageUtils.getFilesDirectory(context, apkDirName);
    }

    /**
     * play and sdt get their own folders named by DownloadMetaManager.getDynamicKey, which are
     * dynamic and sdt_dynamic; any other name shares dynamic_so.
     */
    public static File getSoDir(@NonNull Context context, @NonNull String dirName) {
        // 播放器和sdt单独处理
        if (TextUtils.equals(dirName, DownloadMetaManager.playType) || TextUtils.equals(dirName, DownloadMetaManager.sdtType)) {
            return StorageUtils.getFilesDirectory(context, DownloadMetaManager.getInstance().getDynamicKey(dirName));
        }
        return StorageUtils.getFilesDirectory(context, soDirName);
    }

    /**
     * Returns dynamic_web_resource whatever dirName is.
     */
    public static File getWebResourceDir(@NonNull Context context, @NonNull String dirName) {
        return StorageUtils.getFilesDirectory(context, webResourceDirName);
    }

    /**
     * theme maps to theme_dynamic through getDynamicKey; any other name uses dynamic_theme.
     */
    public static File getThemeDir(@NonNull Context context, @NonNull String dirName) {
        if (TextUtils.equals(dirName, DownloadMetaManager.themeType)) {
            return StorageUtils.getFilesDirectory(context, DownloadMetaManager.getInstance().getDynamicKey(dirName));
        }
        return StorageUtils.getFilesDirectory(context, themeDirName);
    }

    /**
     * 插件item
     */
    @Nullable
    public static DownloadItem createPluginItem(@NonNull String key, @NonNull String downloadUrl, int versionCode) {
        // Rejects an empty key or URL and a versionCode of 0 or below before any builder runs.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(downloadUrl) || versionCode <= 0) {
            return null;
        }
        try {
            // The URL goes in through setAlias, which PluginDownloadItem's build stores as
            // downloadUri. key serves as both name and folder name, so the item's alias becomes
            // key. setFlag(true) makes PluginInstallTask install the APK after verification.
            return new PluginDownloadItem.PluginDownloadItemBuilder(key)
                    .setAlias(downloadUrl)
                    .setVersion(versionCode)
                    .setDirName(key)
                    .setName(key)
                    .setFlag(true)
                    .build();
        } catch (Exception ex) {
            // Builder failures, such as an item that fails isValid, are logged and turned into a
            // null return.
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * 主题item
     */
    @Nullable
    public static DownloadItem createThemeItem(@NonNull String key, @NonNull String downloadUrl, int versionCode) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(downloadUrl) || versionCode <= 0) {
            return null;
        }
        try {
            return new ThemeResourceItem.ThemeResourceItemBuilder(key)
                    .setUrl(downloadUrl)
                    .setVersion(versionCode)
                    .setName(key)
                    .build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }



    /**
     * 下载so
     *
     * @param key         key
     * @param downloadUrl 下载的url
     * @param versionCode 版本号
     * @return 动态资源下载项，根据实现情况，可能是一个接口的具体实现
     */
    @Nullable
    public static DownloadItem createSoItem(@NonNull String key, @NonNull String downloadUrl, int versionCode) {
        // Same input checks as the other create methods; a null return means either bad input or a
        // builder exception.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(downloadUrl) || versionCode <= 0) {
            return null;
        }
        try {
            return new PlayerSoItem.PlayerSoItemBuilder(key)
                    .setUrl(downloadUrl)
                    .setVersion(versionCode)
                    .setName(key)
                    .build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * web图片下载
     *
     * @param key         key
     * @param downloadUrl 下载的url
     * @param versionCode 版本号
     * @param urlSuffix url的后缀
     * @return 动态资源下载项，根据实现情况，可能是一个接口的具体实现
     */
    @Nullable
    public static DownloadItem createItemWithSuffix(@NonNull String key, @NonNull String downloadUrl,
                                                    int versionCode, String urlSuffix) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(downloadUrl) || versionCode <= 0) {
            return null;
        }
        try {
            return new WebResourceItem.WebResourceItemBuilder(key)
                    .setUrl(downloadUrl)
                    .setVersion(versionCode)
                    .setName(key)
                    .setMd5(urlSuffix)
                    .build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
