/*
 * Keeps plugin install state in shared preferences under prefixed keys: the current plugin folder,
 * the newest installed version and the folder it replaced. Download tasks read the current path,
 * store it as the old path, then write the new version and path. clearOldFilesAsync later walks
 * all preferences on a background thread, deletes every folder stored under an old-path key and
 * removes that key.
 */
package plugin.download;

import android.text.TextUtils;

import annotation.NonNull;

import video.yixia.tv.lab.file.FileUtils;
import app.util6.Logger2;
import app.util6.PrefsManager;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class PluginMetaManager {
    /**
     * Prefixes keep each kind of value apart; for example, alias game gives plugin_path_game,
     * plugin_new_v_game and plugin_old_path_game.
     */
    public static final String OLD_PATH_PREFIX = "plugin_old_path_";
    public static final String NEW_VERSION_PREFIX = "plugin_new_v_";
    public static final String PATH_PREFIX = "plugin_path_";

    /**
     * The instance is created when InstanceHolder is first initialized, which the first
     * getInstance call triggers.
     */
    public static PluginMetaManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static PluginMetaManager INSTANCE = new PluginMetaManager();
    }


    private String buildPathKey(String alias) {
        return PATH_PREFIX + alias;
    }

    private String buildVersionKey(String alias) {
        return NEW_VERSION_PREFIX + alias;
    }

    public String getPluginPath(@NonNull String alias) {
        // An empty alias returns an empty string, the same as a missing key.
        if (TextUtils.isEmpty(alias)) {
            return "";
        }
        String pluginKey = buildPathKey(alias);
        return PrefsManager.getInstance().getString(pluginKey, "");
    }


    public int getNewVersion(@NonNull String alias) {
        if (TextUtils.isEmpty(alias)) {
            // -1 means no stored version, both for an empty alias and for a missing key.
            return -1;
        }
        String pluginKey = buildVersionKey(alias);
        return PrefsManager.getInstance().getInt(pluginKey, -1);
    }

    public void setPluginPath(String alias, String path) {
        // An empty alias or path is ignored, so this method never clears an existing value.
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(path)) {
            return;
        }
        String pluginKey = buildPathKey(alias);
        PrefsManager.getInstance().putString(pluginKey, path);
    }

    public void setOldPath(String alias, String path) {
        // Each alias holds one old path; writing again replaces the earlier value.
        if (TextUtils.isEmpty(alias) || TextUtils.isEmpty(path)) {
            return;
        }
        String pluginKey = buildOldPathKey(alias);
        PrefsManager.getInstance().putString(pluginKey, path);
    }

    public void setNewVersion(String alias, int version) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        String pluginKey = buildVersionKey(alias);
        PrefsManager.getInstance().putInt(pluginKey, version);
    }

    private String buildOldPathKey(String alias) {
        return OLD_PATH_PREFIX + alias;
    }


    public void clearOldFilesAsync() {
        // Each call starts a new thread, and the caller is not told when it ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Logger2.isEnabled()) {
                    Logger2.debug("PluginMetaManager", "execute clear old file start");
                }
                clearOldFiles();
                if (Logger2.isEnabled()) {
                    Logger2.debug("PluginMetaManager", "execute clear old file finish");
                }
            }
        }).start();

    }

    private void clearOldFiles() {
        Map<String, ?> all = PrefsManager.getInstance().getSharedPrefs().getAll();
        if (all == null || all.isEmpty()) {
            return;
        }
        Set<? extends Map.Entry<String, ?>> entries = all.entrySet();
        for (Map.Entry<String, ?> item : entries) {
            // Only old-path entries are touched; current paths and versions stay.
            if (!TextUtils.isEmpty(item.getKey()) && item.getKey().startsWith(OLD_PATH_PREFIX)) {
                if (Logger2.isEnabled()) {
                    Logger2.debug("PluginMetaManager", "execute clear old file " + item.getValue());
                }
                try {
                    // String.valueOf gives the text form of a non-string value and the text null
                    // for a null.
                    String oldPath = String.valueOf(item.getValue());//目录路径
                    FileUtils.deleteRecursive(new File(oldPath), true);
                    // The key is removed only if deletion did not throw; after an exception it
                    // stays for the next cleanup.
                    PrefsManager.getInstance().remove(item.getKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
