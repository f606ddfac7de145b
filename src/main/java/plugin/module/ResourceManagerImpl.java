/*
 * Downloads ModulePlugin resources and loads them, storing each outcome in the plugin store so
 * that later loads can skip finished work. load reads the stored entry for the module's name.
 * Unless that entry shows a successful load at the same or a newer version, load adds the module
 * to runningModules and starts or reuses a download. Completion runs installLibrary on the network
 * IO executor, and errors and load results are written back through sendResult and reported to the
 * InstallListener. A download error, a thrown exception or the end of installLibrary each remove
 * the module's key from runningModules, which hasPendingTasks reads.
 */
package plugin.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import lf.v_2;

import plugin.ModulePlugin;
import plugin.PluginEntry;
import plugin.PluginStore;
import plugin.PluginTask;
import plugin.SharedPrefsPluginStore;

import task.TaskListener;
import task.TaskStore;

import common.AppExecutors;
import app.util6.Md5Utils2;

import install.InstallListener;

public class ResourceManagerImpl implements ResourceManager {

    private static final String TAG = "ResourceModuleMgr";

    private static final int MSG_LAUNCH = 0;

    private static final int MSG_INSTALLED = 1;

    /**
     * Result codes that sendResult stores in PluginEntry.fileSize; load treats a stored RESULT_OK
     * as a finished load.
     */
    private static final int RESULT_OK = 1;

    private static final int ERROR_GENERIC = -1;

    private static final int ERROR_NETWORK = -1001;

    private static final int ERROR_NO_SPACE = -1002;

    private static final int ERROR_NOT_INSTALLED = -1003;

    /**
     * Modules with a download or load in progress, keyed by buildKey. The map is concurrent
     * because entries are also removed from executor threads.
     */
    private ConcurrentHashMap<String, PluginTask> runningModules = new ConcurrentHashMap<>();

    @Override
    public boolean isInstalled(String pluginName) {
        return false;
    }

    @Override
    public void load(Context context, PluginTask task, Object downloadTag, boolean alwaysPause, TaskListener listener, InstallListener callback) {
        // Only ModulePlugin tasks are handled; other types return without any callback.
        if (task instanceof ModulePlugin) {
            final ModulePlugin module = (ModulePlugin) task;
            // The save location comes from getPath, which also feeds the download id.
            File saveFile = new File(module.getPath());
            // 先判断是否已经安装完成了
            SharedPrefsPluginStore.getInstance(context).loadPlugin(module.name, new PluginStore.LoadCallback() {
                @Override
                public void onLoaded(@NonNull PluginEntry data) {
                    // Treats the resource as done when the stored version is at least the task's
                    // and fileSize holds RESULT_OK. Stored version 5 with result 1 and task
                    // version 5 skips; a stored result of -1001, or stored version 4, downloads
                    // again.
                    if (data.versionCode >= task.version && data.fileSize == 1) {
                        if (callback != null) {
                            callback.onInstall(false);
                        }
                    } else {
                        // 将module入队
                        runningModules.put(buildKey(module), module);
                        // Putting the key before downloading makes hasPendingTasks true for the
                        // whole download and load.
                        Log.d(TAG, "offer module: " + task.name);
                        downloadResource(context, saveFile, module, downloadTag, alwaysPause, listener, callback);
                    }
                }

                @Override
                public void onError() {
                    // 将module入队
                    runningModules.put(buildKey(module), module);
                    // A failed store lookup is handled like a missing entry: the module is queued
                    // and downloaded.
                    Log.d(TAG, "offer module: " + task.name);
                    downloadResource(context, saveFile, module, downloadTag, alwaysPause, listener, callback);
                }
            });
        }
    }

    @Override
    public void removeResource(String id) {

    }

    @Override
    public void setPaused(boolean paused) {

    }

    @Override
    public boolean hasPendingTasks() {
        return !runningModules.isEmpty();
    }

    private void downloadResource(Context context, File saveFile, PluginTask module, Object downloadTag, boolean alwaysPause, TaskListener listener, InstallListener callback) {
        try {
            // Adds the load and error hooks to listener before the task is created or restarted.
            listenDownload(context, saveFile, module, listener, callback);
            // Same id rule as module downloads (url plus save path), so repeat loads reuse the
            // task kept by TaskStore.
            int id = FileDownloadUtils.generateId(module.path, module.getPath());
            BaseDownloadTask download = TaskStore.getInstance().getTask(id);
            // A new task always starts; alwaysPause only pauses a task TaskStore already holds.
            if (download == null) {
                download = v_2.m()
                        .a(module.path)
                        .setPath(saveFile.getPath())
                        .setCallbackProgressTimes(100)
                        .setListener(listener);
                Log.d(TAG, "new task, download resource! task url: " + module.path);
                if (!download.isRunning()) {
                    download.start();
                    Log.d(TAG, "download, start task, id: " + download.getId() + ", module id: " + module.name);
                } else {
                    Log.d(TAG, "download, task already running, id: " + download.getId() + ", module id: " + module.name);
                }
            } else {
                Log.d(TAG, "old task, download resource! task url: " + module.path);
                if (alwaysPause) {
                    download.pause();
                    Log.d(TAG, "download, pause task, id: " + download.getId() + ", module id: " + module.name);
                } else {
                    if (!download.isRunning()) {
                        // 复用旧的task
                        download.reuse();
                        // reuse above resets the old task so it can be started again.
                        download.start();
                        Log.d(TAG, "download, reuse task, id: " + download.getId() + ", module id: " + module.name);
                    } else {
                        Log.d(TAG, "download, task already running, id: " + download.getId() + ", module id: " + module.name);
                    }
                }
            }
            TaskStore.getInstance().add(download);
            TaskStore.getInstance().setTag(download.getId(), downloadTag);
            TaskStore.getInstance().putTarget(download.getUrl(), download.getTargetFilePath());
        } catch (Exception e) {
            Log.e(TAG, "download may occurred an error! error: " + e.getMessage());
            // A thrown exception fails the callback and drops the key, so hasPendingTasks stops
            // counting this module.
            if (callback != null) {
                callback.onFailure();
            }
            runningModules.remove(buildKey(module));
            Log.d(TAG, "poll module: " + module.name + ", download error!");
        }

    }

    private void listenDownload(final Context context, final File file, final PluginTask module, TaskListener listener, final InstallListener callback) {
        listener.addListener(new TaskListener() {

            @Override
            public void onCompleted(BaseDownloadTask task) {
                // Only ModulePlugin tasks go on to installLibrary.
                if (module instanceof ModulePlugin) {
                    installLibrary(context, (ModulePlugin) module, callback);
                }
            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
                // Running out of space shows a short toast and stores ERROR_NO_SPACE; any other
                // error stores ERROR_NETWORK. Either stored code makes the next load download
                // again.
                if (e instanceof FileDownloadOutOfSpaceException) {
                    Toast.makeText(context, "sdcard is full!", Toast.LENGTH_SHORT).show();
                    sendResult(context, ERROR_NO_SPACE, module);
                } else {
                    sendResult(context, ERROR_NETWORK, module);
                }

                if (callback != null) {
                    callback.onFailure();
                }
                // 将module出队
                runningModules.remove(buildKey(module));
                Log.d(TAG, "poll module: " + module.name + ", download failed: " + e.getMessage());
            }

        });
    }

    /**
     * On the network IO executor, a true result from module.load stores RESULT_OK and calls
     * onInstall(false). A false result stores ERROR_GENERIC and calls onFailure.
     */
    private void installLibrary(final Context context, final ModulePlugin module, final InstallListener callback) {
        Runnable installTask = new Runnable() {
            @Override
            public void run() {
                if (module.load(context, null, null)) {
                    sendResult(context, RESULT_OK, module);
                    if (callback != null) {
                        callback.onInstall(false);
                    }
                } else {
                    sendResult(context, ERROR_GENERIC, module);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
                // 将module出队
                runningModules.remove(buildKey(module));
                Log.d(TAG, "poll module: " + module.name + ", install lib");
            }
        };

        AppExecutors.getInstance().getNetworkIO().execute(installTask);
    }

    /**
     * Persists the outcome for ModulePlugin tasks: fileSize carries the result code, minVersion
     * carries module.state, and the version is also written to a separate preference file. Other
     * task types are ignored.
     */
    private void sendResult(Context context, int result, PluginTask task) {
        if (task instanceof ModulePlugin) {
            ModulePlugin module = (ModulePlugin) task;
            PluginEntry plugin = new PluginEntry();
            plugin.name = module.name;
            plugin.versionCode = module.version;
            plugin.minVersion = module.state;
            plugin.fileSize = result;
            SharedPrefsPluginStore.getInstance(context).savePlugin(plugin, null);
            saveVersion(context, module.name, module.version);
        }
    }

    private void saveVersion(Context context, String name, int version) {
        // Stores name to version in the application context's private "share_res_sp" preferences,
        // and commit writes on the calling thread.
        SharedPreferences userInfo = context.getApplicationContext().getSharedPreferences("share_res_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putInt(name, version);
        editor.commit();
    }

    /**
     * The key is the md5 of name and path concatenated, so loading the same module from the same
     * url replaces its entry rather than adding another.
     */
    private String buildKey(PluginTask module) {
        return Md5Utils2.md5(module.name + module.path);
    }

    private static class ResourceInstanceHolder {

        /**
         * Created once, when getInstance first loads the holder class.
         */
        private static ResourceManagerImpl instance = new ResourceManagerImpl();

    }

    private ResourceManagerImpl() {
    }

    public static ResourceManagerImpl getInstance() {
        return ResourceInstanceHolder.instance;
    }

}
