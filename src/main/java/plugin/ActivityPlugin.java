/*
 * Launches a plugin activity through RePlugin on the IO executor and reports the outcome to a
 * callback. load takes one of two routes: a non-empty action becomes an implicit intent started
 * with pluginName and className, and otherwise a non-empty className becomes an explicit plugin
 * intent. Both routes attach night mode, user id and token, recording size and caller params,
 * flush pending events, and time the launch for capture or import actions. getPath and isInstalled
 * work on a file path built from name, version and path.
 */
package plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import analytics.Analytics;
import base.EventFlusher;
import common.UserInfo;
import common.ViewUtils;

import com.qihoo360.replugin.RePlugin;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import paths.PathHelper;

import recording.RecordConfig;

import plugin.module.ModuleManager;

import common.AppExecutors;

/**
 * 可以启动的activity插件
 */
public class ActivityPlugin extends PluginTask {

    public static final String TAG = "k";

    public String pluginName; // 插件名称
    public String packageName; // 插件包名
    public String className;  // 加载插件启动的类名
    public String action; // 加载插件类的activity

    @Override
    public boolean needsRestart() {
        return false;
    }

    /**
     * Deletes any file found at the built path and returns whether the delete succeeded; with no
     * such file, or a null path, it returns true.
     */
    @Override
    public boolean isInstalled() {
        String path = getClassName();
        if(path != null) {
            File file = new File(path);
            if(file.exists()) {
                return file.delete();
            }
        }
        return true;
    }

    /**
     * Returns a file path built by PathHelper from name, version and path, not a class name;
     * getPath returns the same value.
     */
    public String getClassName() {
        return PathHelper.buildPath(name, version, path);
    }

    @Override
    public String getPath() {
        return getClassName();
    }

    @Override
    public boolean isValid() {
        return false;
    }


    /**
     * Returns false at once while the launch runs on the IO executor, so callers learn the result
     * only through callback.onSuccess or onFailure, which run on that executor thread.
     */
    @Override
    public boolean load(final Context context, final Map<String, ?> params, final ModuleManager.ModuleCallback callback) {
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Action takes priority: when both action and className are set, this route is
                // used and className is only passed to RePlugin as the target class.
                if (!TextUtils.isEmpty(action)) {
                    try {
                        long startTime = System.currentTimeMillis();
                        Intent intent = new Intent(action);
                        String nightModel = ViewUtils.isNightMode() ? "night" : "default";
                        intent.putExtra("night_model", nightModel);
                        intent.putExtra("user_id", UserInfo.getUserId());
                        intent.putExtra("user_token", UserInfo.getUserToken());
                        intent.putExtra("record_width", RecordConfig.width);
                        intent.putExtra("record_height", RecordConfig.height);
                        addExtras(params, intent);
                        boolean ret = RePlugin.startActivity(context, intent, pluginName, className);
                        EventFlusher.flush(context);
                        long endTime = System.currentTimeMillis();
                        // Elapsed milliseconds span intent building, the start call and the event
                        // flush.
                        long consume = (endTime - startTime);
                        // CAPTURE_INIT is checked first, so an action containing both markers is
                        // recorded under 1; other actions are not recorded.
                        if (action.contains("CAPTURE_INIT")) {
                            Log.d(TAG, "start capture activity, time: " + consume);
                            Analytics.getInstance().record("1", consume);
                        } else if (action.contains("IMPORT")) {
                            Log.d(TAG, "start import activity, time: " + consume);
                            Analytics.getInstance().record("2", consume);
                        }
                        if (callback != null) {
                            if (ret) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    } catch (Exception e) {
                        // Any exception on this route, including one from RePlugin, ends in
                        // onFailure rather than escaping the executor task.
                        Log.e(TAG, "start activity failed: " + e.getMessage());
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } else if (!TextUtils.isEmpty(className)) {
                    long startTime = System.currentTimeMillis();
                    Intent intent = RePlugin.createIntent(pluginName, className);
                    String nightModel = ViewUtils.isNightMode() ? "night" : "default";
                    intent.putExtra("night_model", nightModel);
                    intent.putExtra("user_id", UserInfo.getUserId());
                    intent.putExtra("user_token", UserInfo.getUserToken());
                    intent.putExtra("record_width", RecordConfig.width);
                    intent.putExtra("record_height", RecordConfig.height);
                    addExtras(params, intent);
                    boolean ret = RePlugin.startActivity(context, intent);
                    EventFlusher.flush(context);
                    long endTime = System.currentTimeMillis();
                    long consume = (endTime - startTime);
                    // The null checks matter because action can be null on this route; an empty
                    // action passes them but matches neither marker.
                    if (action != null && action.contains("CAPTURE_INIT")) {
                        Log.d(TAG, "start capture activity, time: " + consume);
                        Analytics.getInstance().record("1", consume);
                    } else if (action != null && action.contains("IMPORT")) {
                        Log.d(TAG, "start import activity, time: " + consume);
                        Analytics.getInstance().record("2", consume);
                    }
                    if (callback != null) {
                        if (ret) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                } else {
                    // With neither action nor className there is nothing to start, so the callback
                    // gets onFailure.
                    Log.e(TAG, "start activity failed: action or class name is null!");
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
        return false;
    }

    /**
     * Copies caller params into the intent. Serializable is checked first, so a value implementing
     * both interfaces goes in as Serializable; null values and other types are dropped without
     * notice, and a null map adds nothing.
     */
    private void addExtras(Map<String, ?> params, Intent intent) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() instanceof Serializable) {
                    intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
                } else if (entry.getValue() instanceof Parcelable) {
                    intent.putExtra(entry.getKey(), (Parcelable) entry.getValue());
                }
            }
        }
    }

    public static String getTag() {
        return TAG;
    }
}
