/*
 * Keeps app-wide settings in one SharedPreferences file, named by SP_NAME, through the typed
 * readers and writers of BaseSPTools. getInstance creates the shared object lazily and rebuilds it
 * when AppContextProvider reports a different context. getConfig, prefs and getStore all return
 * that same object. The put and set overloads only forward to the matching typed writer, so any of
 * them may be used for a key.
 */
package app.prefs3;

import android.content.Context;
import android.content.SharedPreferences;

import video.yixia.tv.lab.cache.BaseSPTools;

/**
 * 应用的全局配置：服务端下发的开关、用户令牌、各种时间戳与计数，保存在一个 SharedPreferences 文件里，
 * 重启后仍在。getInstance()/getConfig()/prefs()/getStore() 都是同一个存储。
 */
public class ConfigManager extends BaseSPTools {

    /** 存储文件名 */
    public static final String SP_NAME = "bb_global_config";

    /** 升级：自动（强制）升级下载任务的 id */
    public static final String AUTO_UPDATE_TASK_ID = "bb_auto_update_task_id";
    /**
     * Alias of AUTO_UPDATE_TASK_ID, so both names read and write the same entry.
     */
    public static final String autoDownloadId = AUTO_UPDATE_TASK_ID;
    /** 升级：用户手动升级下载任务的 id */
    public static final String MANUAL_UPDATE_TASK_ID = "bb_manual_update_task_id";
    public static final String manualDownloadId = MANUAL_UPDATE_TASK_ID;
    /**
     * TASK_ID_KEY is the manual-update key, not the automatic one.
     */
    public static final String TASK_ID_KEY = MANUAL_UPDATE_TASK_ID;
    /** 升级提示：上次提示的日期 */
    public static final String todayKey = "bb_update_tip_today";

    /**
     * Volatile so that the unlocked first read in getInstance sees a fully constructed object.
     */
    private static volatile ConfigManager instance;

    /**
     * Kept only so getInstance can compare it by identity with the current application context.
     */
    private final Context context;

    public ConfigManager(Context context) {
        super(context, SP_NAME);
        this.context = context;
    }

    /** 共享实例，建在应用上下文上；应用上下文换了（新的 Application）时重建 */
    public static ConfigManager getInstance() {
        Context app = AppContextProvider.getContext();
        ConfigManager current = instance;
        // This is the fast path and takes no lock. A rebuild happens when there is no instance, or
        // when the provider returns a non-null context that differs from the stored one. A null
        // context keeps the current instance.
        if (current == null || (app != null && current.context != app)) {
            synchronized (ConfigManager.class) {
                current = instance;
                // The same test is repeated under the lock, so two threads that both missed above
                // create only one instance.
                if (current == null || (app != null && current.context != app)) {
                    current = new ConfigManager(app);
                    instance = current;
                }
            }
        }
        return current;
    }

    public static ConfigManager getConfig() {
        return getInstance();
    }

    public static ConfigManager prefs() {
        return getInstance();
    }

    public static ConfigManager getStore() {
        return getInstance();
    }

    /**
     * Gives direct access to the underlying file, for reads and edits that the typed helpers do
     * not cover.
     */
    public SharedPreferences getPreferences() {
        return getSP();
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, float value) {
        putFloat(key, value);
    }

    /**
     * set, setInt and setBoolean write exactly as the matching put does.
     */
    public void set(String key, boolean value) {
        putBoolean(key, value);
    }

    public void set(String key, int value) {
        putInt(key, value);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }
}
