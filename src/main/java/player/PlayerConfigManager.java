/*
 * Keeps player-side settings in their own shared-preferences file, apart from other configuration.
 * The class hands out one shared instance built on the application context, and the put overloads
 * write through the base class's typed setters.
 */
package player;

import android.content.Context;

import app.prefs3.AppContextProvider;
import video.yixia.tv.lab.cache.BaseSPTools;

/**
 * 播放器侧的配置：服务端下发的 mp4 预加载开关、任务数、预加载大小等，与全局配置 ConfigManager 分开存放
 * (ACOS 播放内核读这里)。
 */
public class PlayerConfigManager extends BaseSPTools {

    /** 存储文件名 */
    public static final String SP_NAME = "bb_player_config";

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PlayerConfigManager instance;

    private final Context context;

    public PlayerConfigManager(Context context) {
        super(context, SP_NAME);
        this.context = context;
    }

    /** 共享实例，建在应用上下文上；应用上下文换了时重建 */
    public static PlayerConfigManager getInstance() {
        Context app = AppContextProvider.getContext();
        PlayerConfigManager current = instance;
        // The instance is rebuilt when the application context differs from the one it was built
        // on. A null application context keeps any existing instance.
        if (current == null || (app != null && current.context != app)) {
            synchronized (PlayerConfigManager.class) {
                current = instance;
                if (current == null || (app != null && current.context != app)) {
                    current = new PlayerConfigManager(app);
                    instance = current;
                }
            }
        }
        return current;
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }
}
