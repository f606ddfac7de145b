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

    private static final java.util.Map<String, PrefsStore> named = new java.util.HashMap<>();

    public SharedPreferences prefs;
    private String name;
    private int mode = Context.MODE_PRIVATE;

    public PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** The store of that preferences file; it reads and writes once initialize gave it a context. */
    public static synchronized PrefsStore getInstance(String name) {
        PrefsStore store = named.get(name);
        if (store == null) {
            store = new PrefsStore(null);
            store.name = name;
            named.put(name, store);
        }
        return store;
    }

    /** A new store of that preferences file, opened in that mode once initialize gave it a context. */
    public static PrefsStore create(String name, int mode) {
        PrefsStore store = new PrefsStore(null);
        store.name = name;
        store.mode = mode;
        return store;
    }

    public void initialize(Context context) {
        if (prefs == null && name != null) {
            prefs = context.getApplicationContext().getSharedPreferences(name, mode);
        }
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

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putAsync(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putCommit(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void removeCommit(String key) {
        prefs.edit().remove(key).commit();
    }
}
