/*
 * Reads and writes plugin state kept in one private SharedPreferences file, which getInstance
 * opens on first use and then shares through a static field. Each library name maps to an int
 * version and, under "<name>_string", to a "#"-joined list of resource keys; each resource key
 * maps to a file path. isResourceLoaded walks library to keys to paths to files on disk, while
 * needsUpdate compares requested versions with stored ones. getInstance must run before any method
 * that reads prefs, since the field starts null.
 */
package app.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PluginConfig {
    public static final String TAG = "e";

    public static SharedPreferences prefs = null;

    /**
     * The preferences are opened from the application context, so the static field holds no
     * reference to the caller's activity; later calls ignore the context argument.
     */
    public static PluginConfig getInstance(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences("share_res_sp", Context.MODE_PRIVATE);
        }
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static final PluginConfig INSTANCE = new PluginConfig();

        public static PluginConfig getInstance() {
            return INSTANCE;
        }
    }

    public PluginConfig() {
    }

    private boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return file.exists();
    }

    private String getPrefString(String key) {
        return prefs.getString(key, "");
    }

    public void setPackageName(String packageName) {
        prefs.edit().putString("package_name", packageName).apply();
    }

    /**
     * Gathers the resource keys of every library in the set, in iteration order. Example: libs {a,
     * b} with a_string "x#y" and b_string "z" gives [x, y, z]. A missing string or a read error
     * empties the list, so one absent library makes the whole set count as not loaded.
     */
    private List<String> getResourceNames(Set<String> libNames) {
        List<String> filePathList = new ArrayList<>();
        if (libNames == null || libNames.size() == 0) {
            return filePathList;
        }

        for (String libName : libNames) {
            try {
                String pathString = prefs.getString(libName + "_string", "");
                if (TextUtils.isEmpty(pathString)) {
                    filePathList.clear();
                    return filePathList;
                }
                String[] paths = pathString.split("#");
                if (paths.length == 0) {
                    return filePathList;
                }
                filePathList.addAll(Arrays.asList(paths));
            } catch (Exception e) {
                Log.e(TAG, "get resource list occurred error: " + e.getMessage());
                filePathList.clear();
                return filePathList;
            }
        }

        return filePathList;
    }

    /**
     * True only when every key resolves to a non-empty stored path and each path exists on disk;
     * an empty key list returns false, and a key without a path stops at once.
     */
    public boolean isResourceLoaded(Set<String> libs) {
        List<String> filePathList = getResourceNames(libs);

        if (filePathList == null || filePathList.size() == 0) {
            return false;
        }

        boolean ret = true;
        for (String file : filePathList) {
            String filePath = getPrefString(file);
            if (TextUtils.isEmpty(filePath)) {
                return false;
            }

            ret &= fileExists(filePath);
        }

        Log.d(TAG, "so and model resource loaded!");
        return ret;
    }

    /**
     * True as soon as any requested version is higher than the stored one. A library never stored
     * reads as 0, so any positive version asks for an update. Example: {core: 2} against a stored
     * 1 returns true.
     */
    public boolean needsUpdate(Map<String, Integer> libVersions) {
        for (Map.Entry<String, Integer> entry : libVersions.entrySet()) {
            String libName = entry.getKey();
            int version = entry.getValue();
            if (version > getLibVersion(libName)) {
                return true;
            }
        }

        return false;
    }

    public int getLibVersion(String libName) {
        int version = prefs.getInt(libName, 0);
        Log.d(TAG, "lib " + libName + ", version: " + version);
        return version;
    }

    public String getPackageName() {
        String packageName = prefs.getString("package_name", "");
        Log.d(TAG, "package name is : " + packageName);
        return packageName;
    }
}
