/*
 * Gives shared access to one preference store named by spName, and holds the key names used in it
 * for update prompts, downloads, new-user state and ad timing.
 */
package app.prefs4;

import android.content.Context;

import app.prefs3.AppContextProvider;

import video.yixia.tv.lab.cache.BaseSPTools;

public class ReaderSp extends BaseSPTools {
    public static final String spName = "bobo_reader_sp";

    public ReaderSp(Context context, String spName) {
        super(context, spName);
    }

    /**
     * InstanceHolder already builds the instance when that class loads, so the null checks only
     * matter if instance is set to null later.
     */
    public static ReaderSp getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (ReaderSp.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new ReaderSp();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * Opens the store under spName with the context from AppContextProvider.
     */
    public ReaderSp() {
        this(AppContextProvider.getContext(), spName);
    }

    public static class InstanceHolder {
        public static ReaderSp instance = new ReaderSp();
    }

    public static final String autoNewAppVersionShow = "auto_new_app_version_show";
    public static final String manualNewAppVersionShow = "manual_new_app_version_show";
    public static final String showUpdateTipStrategy = "show_update_tip_strategy";
    /**
     * 上次检查更新时间
     */
    public static String lastCheckUpdate = "last_check_update";
    public static String ployUpdateId = "ploy_update_id";
    /**
     * 自动升级更新的task的id
     */
    public static String autoUpdateVersionTaskId = "auto_update_version_task_id";
    public static final String bfkgDownload = "bfkg_download";
    public static final String friendDlKuaikanDownload = "friend_dl_kuaikan_download";
    public static final String bbForciblyUpgrade = "bb_forcibly_upgrade";
    public static final String boboFristInUpdtae = "bobo_frist_in_updtae";
    /**
     * 是否是新用户
     */
    public static final String kdReaderIsNewUser = "Kd_Reader_IS_NEW_USER";

    public static final String freeAdSeconds = "free_ad_seconds";

    public static final String bannerAdShowTime = "banner_ad_show_time";

}
