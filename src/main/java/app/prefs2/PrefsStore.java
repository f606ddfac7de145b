package app.prefs2;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/**
 * A small key-value store in the app's preferences (the upload's storage endpoint and the like);
 * writes go to disk in the background.
 */
public class PrefsStore {

    public static final String DEFAULT_NAME = "prefs_store";

    private static PrefsStore defaultStore;

    public final SharedPreferences prefs;

    public PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized PrefsStore getDefault() {
        if (defaultStore == null) {
            defaultStore = new PrefsStore(AppContext.getContext().getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE));
        }
        return defaultStore;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putAsync(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
