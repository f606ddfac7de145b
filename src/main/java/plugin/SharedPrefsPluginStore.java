/*
 * Keeps PluginEntry records as Gson JSON in the private plugin_list SharedPreferences file, one
 * key per plugin name. savePlugin writes a key and loadPlugin reads the same key back.
 */
package plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import annotation.NeverNull;

import com.google.gson.Gson;

public class SharedPrefsPluginStore implements PluginStore {

    public static final String TAG = "e";

    public static volatile SharedPrefsPluginStore instance;
    public SharedPreferences prefs;

    public SharedPrefsPluginStore(@NeverNull Context context) {
        prefs = context.getSharedPreferences("plugin_list", Context.MODE_PRIVATE);
    }

    /**
     * Double-checked lazy singleton, with the volatile field making the built instance visible
     * across threads. Only the first caller's context is used, and later ones are ignored.
     */
    public static SharedPrefsPluginStore getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPrefsPluginStore.class) {
                if (instance == null) {
                    instance = new SharedPrefsPluginStore(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void listPlugins(ListCallback callback) {
    }

    @Override
    public void loadPlugin(String name, LoadCallback callback) {
        try {
            // A name that was never saved yields the empty default, which is reported as onError.
            String pluginStr = prefs.getString(name, "");
            if(TextUtils.isEmpty(pluginStr) && callback != null) {
                callback.onError();
                return;
            }
            PluginEntry plugin = new Gson().fromJson(pluginStr, PluginEntry.class);
            if(callback != null) {
                if(plugin == null) {
                    callback.onError();
                } else {
                    callback.onLoaded(plugin);
                }
            }
        } catch (Exception e) {
            // Malformed JSON makes Gson throw, and that is reported as onError.
            if(callback != null) {
                callback.onError();
            }
        }
    }

    @Override
    public void savePlugin(PluginEntry plugin, Callback2 callback) {
        if(plugin == null) {
            if(callback != null) {
                callback.onFailure();
            }
            return;
        }

        String pluginStr = new Gson().toJson(plugin);
        // Saving another entry with the same name overwrites the old one. apply updates memory at
        // once and writes to disk in the background, so onSuccess does not wait for the disk.
        prefs.edit().putString(plugin.name, pluginStr).apply();
        if(callback != null) {
            callback.onSuccess();
        }
    }
}
