/*
 * Provides one shared preferences store named "video_download_sp", opened with the context from
 * AppContextProvider. It also holds the key names for the download settings and list sort rules
 * kept in that store.
 */
package app.download2;

import app.prefs3.AppContextProvider;
import video.yixia.tv.lab.cache.BaseSPTools;

/**
 * 下载相关的配置缓存
 */
public class DownloadSpTools extends BaseSPTools {

    public static final String spName = "video_download_sp";
    public static final String onlyDownloadInWifi = "setting_only_download_in_wifi";
    public static final String dcimSwitch = "kg_download_dcim_switch";
    /**
     * 下载列表(正在下载&等WiFi)排序规则
     */
    public static final String downloadSortList = "download_sort_list";
    /**
     * 下载完成列表排序规则
     */
    public static final String downFinishSortList = "downfinish_sort_list";

    public DownloadSpTools() {
        // app场景下，直接以context为参数
        super(AppContextProvider.getContext(), spName);
    }

    public static class InstanceHolder {
        /**
         * Built the first time InstanceHolder is touched, which normally happens on the first
         * getInstance call.
         */
        public static DownloadSpTools instance = new DownloadSpTools();
    }

    public static DownloadSpTools getInstance() {
        // The locked re-check only builds a new store if instance has been set back to null, since
        // the holder already creates one eagerly.
        if (InstanceHolder.instance == null) {
            synchronized (DownloadSpTools.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new DownloadSpTools();
                }
            }
        }
        return InstanceHolder.instance;
    }

}
