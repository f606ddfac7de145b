package app.util6;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs3.AppContextProvider;

/**
 * The game centre's settings that the server hands out (e.g. "query_frequency_time", the match
 * polling interval in seconds), and flags such as "kgIndexPullDownTip" (the index pull-down hint was
 * shown), kept in the app's shared preferences.
 */
public class ConfigStore {

    private static final String PREFS_NAME = "bb_game_config";
    private static volatile ConfigStore instance;

    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = AppContextProvider.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
