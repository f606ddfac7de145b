/*
 * Keeps per-type records of where and at which version dynamic resources are stored, as string and
 * int entries in ConfigManager. Each key is the resource type plus a fixed suffix. Install code
 * records the newest folder and version and moves the previous newest folder to an old-folder
 * entry; clearOldFiles later deletes each folder recorded as old and drops its entry. For versions
 * and load order the play type uses bare key names without the type prefix, while folder and
 * config keys always carry the type.
 */
package app.download.dialog;

import android.text.TextUtils;

import annotation.NonNull;

import app.prefs3.ConfigManager;

import java.io.File;
import java.util.Map;

import app.AppContext;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.logger.DebugLog;

public class DownloadMetaManager {

    /**
     * The static holder gives one instance, created when getInstance first touches the holder
     * class.
     */
    public static class InstanceHolder {
        public static DownloadMetaManager instance = new DownloadMetaManager();
    }

    public static DownloadMetaManager getInstance() {
        return InstanceHolder.instance;
    }


    /** 播放器的多版本策略 **/
    public static final String separator = "_";
    public static final String dynamicPrefix = "dynamic";
    public static final String playType = "play";
    public static final String sdtType = "sdt";

    public static final String bbTradeType = "BBTrade";
    public static final String bbAdSdkType = "BBAdSdk";
    public static final String ijkType = "ijk";
    public static final String aliYunCengType = "aliYunCeng";
    public static final String themeType = "theme";
    public static final String bbWebResourcesType = "BBWebResources";


    public static final String newestSoFolderVersionKey = "newestSoFolderVersion";
    public static final String oldSoFolderVersionKey = "oldSoFolderVersion";

    public static final String newestSoLoadOrderKey = "newestSoLoadOrder";

    public static final String newestFolderKey = "_newest_dynamic_folder";
    public static final String oldFolderKey = "_old_dynamic_folder";

    public static final String configKey = "_dynamic_config";

    /**
     * play maps to dynamic and any other type to type_dynamic, e.g. sdt gives sdt_dynamic;
     * DownloadItemFactory uses the result as a folder name.
     */
    public String getDynamicKey(String type) {
        // 播放器的路径是dynamic，其他的都是type_dynamic
        if (TextUtils.equals(type, playType)) {
            return dynamicPrefix;
        }
        return type + separator + dynamicPrefix;
    }

    /**
     * Appends _dynamic_config directly, e.g. ijk gives ijk_dynamic_config.
     */
    private String configKey(String type) {
        return type + configKey;
    }

    /**
     * play uses newestSoLoadOrder as is, while BBTrade gives BBTrade_newestSoLoadOrder.
     */
    private String newestLoadOrderKey(String type) {
        if (TextUtils.equals(type, playType)) {
            return newestSoLoadOrderKey;
        }
        return type + separator + newestSoLoadOrderKey;
    }

    /**
     * No separator is added because the suffix already starts with one: play gives
     * play_newest_dynamic_folder.
     */
    private String newestFolderKey(String type) {
        return type + newestFolderKey;
    }

    /**
     * play gives newestSoFolderVersion and theme gives theme_newestSoFolderVersion.
     */
    private String newestFolderVersionKey(String type) {
        if (TextUtils.equals(type, playType)) {
            return newestSoFolderVersionKey;
        }
        return type + separator + newestSoFolderVersionKey;
    }

    /**
     * Every key built here ends with _old_dynamic_folder, which is the marker clearOldFiles
     * searches for.
     */
    private String oldFolderKey(String type) {
        return type + oldFolderKey;
    }

    private String oldFolderVersionKey(String type) {
        if (TextUtils.equals(type, playType)) {
            return oldSoFolderVersionKey;
        }
        return type + separator + oldSoFolderVersionKey;
    }

    /*
     * 	设置旧的so存放路径
     */
    public void setOldFolder(String type, String value) {
        // An empty value is ignored, so when there was no previous folder, any existing old-folder
        // entry stays unchanged.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(value)) {
            return;
        }
        type = oldFolderKey(type);
        ConfigManager.getInstance().putString(type, value);
    }

    /*
     * 	设置旧的so存放版本
     */
    public void setOldFolderVersion(String type, int newestSoFolderVersion) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // 这里需要注意下，播放器的逻辑和常规的会不一致
        type = oldFolderVersionKey(type);
        // For play this writes oldSoFolderVersion without a type prefix, so every caller passing
        // play shares that one entry.
        ConfigManager.getInstance().putInt(type, newestSoFolderVersion);
    }

    /*
     * 	设置最新的so存放版本
     */
    public void setNewestFolderVersion(String type,
                                       int newestSoFolderVersion) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // 这里需要注意下，播放器的逻辑和常规的会不一致
        type = newestFolderVersionKey(type);
        ConfigManager.getInstance().putInt(type, newestSoFolderVersion);
    }

    /*
     * 	得到最新的so存放的路径
     */
    public String getNewestFolder(@NonNull String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        String key = newestFolderKey(type);
        String ret = ConfigManager.getInstance().getString(key, "");
        // Only play and sdt derive a path when none is stored; other types return the empty
        // string.
        if (TextUtils.isEmpty(ret)) {
            // 未保存路径时，播放器和sdt按版本号拼出目录并保存
            if (TextUtils.equals(type, playType)
                    || TextUtils.equals(type, sdtType)) {
                int newestFolderVersion = getNewestFolderVersion(type);
                // With no stored version the getter gives -1, so nothing is built or saved and the
                // empty string is returned.
                if (newestFolderVersion > 0) {
                    // For example, sdt at version 12 gives the sdt_dynamic files folder plus /12/;
                    // once saved, later calls read the stored path instead.
                    ret = DownloadItemFactory.getSoDir(AppContext.getContext(), type) + File.separator + newestFolderVersion + File.separator;
                    setNewestFolder(type, ret);
                }
            }
        }
        return ret;
    }

    /*
     * 得到最新的so存放版本
     */
    public int getNewestFolderVersion(@NonNull String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        // 这里需要注意下，播放器的逻辑和常规的会不一致
        type = newestFolderVersionKey(type);
        // -1 means no version has been stored for this type.
        return ConfigManager.getInstance().getInt(type, -1);
    }

    /*
     * 	得到旧的so存放的路径
     */
    public String getOldFolder(@NonNull String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        type = oldFolderKey(type);
        // Returns the empty string when no old folder is recorded.
        return ConfigManager.getInstance().getString(type, "");
    }

    /*
     * 得到旧的so存放版本
     */
    public int getOldFolderVersion(@NonNull String type) {
        if (TextUtils.isEmpty(type)) {
            return -1;
        }
        // 这里需要注意下，播放器的逻辑和常规的会不一致
        type = oldFolderVersionKey(type);
        return ConfigManager.getInstance().getInt(type, -1);
    }

    /**
     * 存取so加载顺序
     *
     * @param type  so类型
     * @param order so加载顺序
     */
    public void setNewestLoadOrder(String type, String order) {
        // An empty type or order is ignored, leaving the stored order as it was.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(order)) {
            return;
        }
        type = newestLoadOrderKey(type);
        ConfigManager.getInstance().putString(type, order);
    }

    /**
     * 得到so加载顺序
     *
     * @param type  so类型
     * @return so加载顺序
     */
    public String getNewestLoadOrder(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        type = newestLoadOrderKey(type);
        return ConfigManager.getInstance().getString(type, "");
    }

    /**
     * 存取so加载路径
     *
     * @param type  so类型
     * @param value so加载路径
     */
    public void setNewestFolder(String type, String value) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(value)) {
            return;
        }
        type = newestFolderKey(type);
        ConfigManager.getInstance().putString(type, value);
    }

    /**
     * 存取so的配置
     *
     * @param type   so类型
     * @param config 配置
     */
    public void setConfig(@NonNull String type, @NonNull String config) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(config)) {
            return;
        }
        type = configKey(type);
        ConfigManager.getInstance().putString(type, config);
    }

    /**
     * 得到so的配置
     *
     * @param type so类型
     * @return so的配置
     */
    public String getConfig(@NonNull String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        type = configKey(type);
        return ConfigManager.getInstance().getString(type, "");
    }

    /**
     * 删除旧的文件
     */
    void clearOldFiles() {
        // Scans every stored preference, not only keys written by this class, and picks those
        // ending with _old_dynamic_folder; old version entries end differently and are kept.
        Map<String, ?> keyValues = ConfigManager.getInstance().getPreferences().getAll();
        if (keyValues != null && !keyValues.isEmpty()) {
            for (Map.Entry<String, ?> entry : keyValues.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getKey().endsWith(oldFolderKey)) {
                    if (DebugLog.isDebug()) {
                        DebugLog.d("BbDownloadMetaManager", "execute clear old file " + entry.getValue());
                    }
                    try {
                        // 先删文件
                        String filePath = String.valueOf(entry.getValue());
                        File file = new File(filePath);
                        // Files go first, and if clearing throws, the remove below is skipped, so
                        // the entry stays for a later run.
                        FileUtils.clearDirectory(file, true);
                        // 再删除对应的配置项
                        ConfigManager.getInstance().remove(entry.getKey());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 耗时操作放到子线程
     */
    public void clearOldFilesInBackground() {
        // Each call starts a new thread that runs clearOldFiles once.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (DebugLog.isDebug()) {
                    DebugLog.d("BbDownloadMetaManager", "execute clear old file start");
                }
                clearOldFiles();
                if (DebugLog.isDebug()) {
                    DebugLog.d("BbDownloadMetaManager", "execute clear old file finish");
                }
            }
        }).start();
    }
}
