/*
 * Downloads, installs and launches RePlugin plugins described by ActivityPlugin tasks. load goes
 * straight to installModuleAsync when the installed plugin is at least as new; otherwise it starts
 * or reuses a FileDownloader task, and that task's completion hook calls installModuleAsync.
 * Installation runs on the network IO executor under LOCK, adds the module to pendingQueue and
 * sends its outcome as a message to a LaunchHandler on the main looper. The handler launches the
 * plugin or notifies the listener of an error or skip, then removes the module from pendingQueue,
 * which is what hasPendingTasks reads. Timing fields for analytics are shared by every load on the
 * singleton.
 */
package plugin.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.yixia.plugin.tools.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import analytics.Analytics;

import lf.v_2;

import plugin.ActivityPlugin;
import plugin.PluginTask;

import task.TaskListener;
import task.TaskStore;

import common.AppExecutors;

public class ModuleManagerImpl implements ModuleManager {

    private static final String TAG = "ModuleMgr";

    /**
     * Fallback certificate signature registered with RePlugin when the module has no packageName.
     */
    private static final String DEFAULT_SIGNATURE = "dumb_ass";

    /**
     * Message codes handled by LaunchHandler: MSG_LAUNCH starts the plugin, MSG_FAILED reports
     * arg1 as an error code, and MSG_SILENT reports a skip without launching.
     */
    private static final int MSG_LAUNCH = 0;

    private static final int MSG_FAILED = 1;

    private static final int MSG_SILENT = 2;

    private static final int RESULT_OK = 1;

    /**
     * Reasons passed to ModuleListener.onError: ERROR_NETWORK and ERROR_NO_SPACE come from
     * download failures, ERROR_GENERIC from a failed install, and ERROR_NOT_INSTALLED from
     * launching a plugin RePlugin does not have.
     */
    private static final int ERROR_GENERIC = -1;

    private static final int ERROR_NETWORK = -1001;

    private static final int ERROR_NO_SPACE = -1002;

    private static final int ERROR_NOT_INSTALLED = -1003;

    private static final int ERROR_UNKNOWN = -1004;

    /**
     * Serializes install runs across executor threads, so only one install-and-dispatch sequence
     * touches launchHandler and RePlugin at a time.
     */
    private static final Object LOCK = new Object();

    /**
     * Holds modules offered when an install run starts; LaunchHandler removes each one once its
     * message is handled. The queue is concurrent because executor threads and the main thread
     * both touch it without LOCK.
     */
    private Queue<PluginTask> pendingQueue = new ConcurrentLinkedQueue<>();

    /**
     * Handler of the most recent install run, replaced on each run; download errors are reported
     * through a separate handler instead.
     */
    private LaunchHandler launchHandler;

    @Override
    public boolean isInstalled(PluginTask task) {
        if (task instanceof ActivityPlugin) {
            ActivityPlugin module = (ActivityPlugin) task;
            return RePlugin.isPluginInstalled(module.pluginName);
        }
        return false;
    }

    @Override
    public void load(Context context, PluginTask task, Map<String, ?> param, Object downloadTag, boolean alwaysPause, boolean autoLaunch, TaskListener listener, ModuleListener moduleListener, ModuleCallback callback) {
        // Tasks other than ActivityPlugin are ignored, and no listener or callback is invoked.
        if (task instanceof ActivityPlugin) {
            ActivityPlugin module = (ActivityPlugin) task;
            // The apk is saved at the path returned by getClassName, and the install step reads
            // this same file.
            File saveFile = new File(module.getClassName());
            // 判断之前是不是已经安装好了
            PluginInfo plugin = RePlugin.getPluginInfo(module.pluginName);
            boolean installed = RePlugin.isPluginInstalled(module.pluginName);
            // Skips the download when RePlugin already has the plugin and the task's version is
            // not newer. For example, task version 3 with installed version 3 goes to install,
            // which then only preloads; task version 4 downloads.
            if (installed && plugin != null && !(module.version > plugin.getVersion())) {
                installModuleAsync(context, saveFile, module, param, autoLaunch, moduleListener, callback);
            } else {
                downloadModule(context, saveFile, module, param, downloadTag, alwaysPause, autoLaunch, listener, moduleListener, callback);
            }
        }
    }

    @Override
    public void removeModule(PluginTask task) {
    }

    @Override
    public void setPaused(boolean paused) {

    }

    @Override
    public boolean hasPendingTasks() {
        return !pendingQueue.isEmpty();
    }

    private void downloadModule(Context context, File saveFile, ActivityPlugin module, Map<String, ?> params, Object downloadTag, boolean alwaysPause, boolean autoLaunch, TaskListener listener, ModuleListener moduleListener, ModuleCallback callback) {
        try {
            // Adds the install and error hooks to listener before the download task is created or
            // restarted with it.
            listenDownload(context, saveFile, module, params, autoLaunch, listener, moduleListener, callback);
            // The id depends on both the url and the save path, so a repeat load of the same
            // module finds the task TaskStore already holds instead of creating a second one.
            int id = FileDownloadUtils.generateId(module.path, module.getClassName());
            BaseDownloadTask download = TaskStore.getInstance().getTask(id);
            // A new task is always started whatever alwaysPause says; alwaysPause only applies to
            // a task TaskStore already holds.
            if (download == null) {
                // Builds a new task for module.path that writes to saveFile, asks for 100 progress
                // callbacks and reports to listener.
                download = v_2.m()
                        .a(module.path)
                        .setPath(saveFile.getPath())
                        .setCallbackProgressTimes(100)
                        .setListener(listener);
                Log.d(TAG, "new task, download apk! task url: " + module.path);
                if (!download.isRunning()) {
                    download.start();
                    Log.d(TAG, "download, start task, id: " + download.getId() + ", module id: " + module.name);
                } else {
                    Log.d(TAG, "download, task already running, id: " + download.getId() + ", module id: " + module.name);
                }

            } else {
                Log.d(TAG, "old task, download apk! task url: " + module.path);
                if (alwaysPause) {
                    download.pause();
                    Log.d(TAG, "download, pause task, id: " + download.getId() + ", module id: " + module.name);
                } else {
                    if (!download.isRunning()) {
                        // 复用旧的task
                        download.reuse();
                        // reuse above resets the finished or paused task, which FileDownloader
                        // requires before start can run it again.
                        download.start();
                        Log.d(TAG, "download, reuse task, id: " + download.getId() + ", module id: " + module.name);
                    } else {
                        Log.d(TAG, "download, task already running, id: " + download.getId() + ", module id: " + module.name);
                    }
                }
            }
            // Every branch, including the paused one, records the task, the caller's tag and the
            // url-to-file mapping in TaskStore, so the next load finds the task by id.
            TaskStore.getInstance().add(download);
            TaskStore.getInstance().setTag(download.getId(), downloadTag);
            TaskStore.getInstance().putTarget(download.getUrl(), download.getTargetFilePath());
        } catch (Exception e) {
            // Any exception from building or starting the task becomes a single onFailure, while
            // the hooks already added to listener stay attached.
            Log.e(TAG, "download may occurred an error! error: " + e.getMessage());
            if (callback != null) {
                callback.onFailure();
            }
        }

    }

    /**
     * Shared by every load on this singleton. Each onStarted overwrites the start time, and the
     * install analytics also measure from it.
     */
    private long downloadStartTime;
    private long downloadEndTime;

    private void listenDownload(final Context context, final File file, final ActivityPlugin module, final Map<String, ?> params, final boolean autoLaunch, TaskListener listener, final ModuleListener moduleListener, final ModuleCallback callback) {
        // Completion hands the file to installModule; errors are turned into MSG_FAILED messages.
        listener.addListener(new TaskListener() {

            @Override
            public void onStarted(BaseDownloadTask task) {
                super.onStarted(task);
                downloadStartTime = System.currentTimeMillis();
                Analytics.getInstance().onDownloadStart();
            }

            @Override
            public void onCompleted(BaseDownloadTask task) {
                downloadEndTime = System.currentTimeMillis();
                Analytics.getInstance().onDownloadSuccess(downloadEndTime - downloadStartTime);

                installModule(context, file, module, params, autoLaunch, moduleListener, callback);
            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
                downloadEndTime = System.currentTimeMillis();
                Analytics.getInstance().onDownloadFailed(downloadEndTime - downloadStartTime);

                // Errors use a fresh handler without params instead of launchHandler, and its
                // message still triggers the pendingQueue removal in handleMessage.
                LaunchHandler errorHandler = new LaunchHandler(context, module, null, pendingQueue, moduleListener, callback);
                // 通过抛出的异常来判断sdcard的空间是否不足
                if (e instanceof FileDownloadOutOfSpaceException) {
                    // An out-of-space exception maps to ERROR_NO_SPACE, and every other failure is
                    // reported as ERROR_NETWORK. Each message carries a localized string in obj.
                    Message message = Message.obtain();
                    message.what = MSG_FAILED;
                    message.arg1 = ERROR_NO_SPACE;
                    message.obj = context.getResources().getString(R.string.bb_friend_toast_no_memory);
                    errorHandler.sendMessage(message);
                } else {
                    Message message = Message.obtain();
                    message.what = MSG_FAILED;
                    message.arg1 = ERROR_NETWORK;
                    message.obj = context.getResources().getString(R.string.bb_friend_toast_no_network);
                    errorHandler.sendMessage(message);
                }

            }

        });
    }

    // 安装统计数据
    private long installStartTime;
    private long installEndTime;

    /**
     * Entry point for the install after a download; it behaves the same as installModuleAsync.
     */
    private void installModule(final Context context, final File file, final ActivityPlugin module, final Map<String, ?> params, final boolean autoLaunch, final ModuleListener moduleListener, final ModuleCallback callback) {
        installModuleAsync(context, file, module, params, autoLaunch, moduleListener, callback);
    }

    /**
     * Schedules the install and returns at once, so all results come back only through
     * LaunchHandler messages.
     */
    private void installModuleAsync(final Context context, final File file, final ActivityPlugin module, final Map<String, ?> params, final boolean autoLaunch, final ModuleListener moduleListener, final ModuleCallback callback) {
        Runnable installTask = new Runnable() {
            @Override
            public void run() {
                // Holding LOCK keeps one run's offer, handler replacement and install from
                // interleaving with another run's.
                synchronized (LOCK) {
                    // Offered before any work, so hasPendingTasks reports true until the handler
                    // processes this run's message.
                    pendingQueue.offer(module);
                    // Overwrites launchHandler; a message already sent by an earlier run keeps its
                    // own handler instance.
                    launchHandler = new LaunchHandler(context, module, params, pendingQueue, moduleListener, callback);
                    boolean installedBefore = RePlugin.isPluginInstalled(module.pluginName);
                    boolean updateVersion = module.version > RePlugin.getPluginVersion(module.pluginName);
                    // Installs only when the apk exists and the plugin is missing or older.
                    // Installed version 2 with task version 3 installs; the same version, or a
                    // missing file, falls through to a preload only.
                    if (file.exists() && (!installedBefore || updateVersion)) {
                        installStartTime = System.currentTimeMillis();
                        Analytics.getInstance().onInstallStart();

                        // Registers the package name, or DEFAULT_SIGNATURE when it is empty, as an
                        // accepted certificate signature before RePlugin.install runs.
                        String sign = TextUtils.isEmpty(module.packageName) ? DEFAULT_SIGNATURE : module.packageName;
                        RePlugin.addCertSignature(sign);
                        PluginInfo installedPlugin = RePlugin.install(file.getPath());

                        // RePlugin.install returns null on failure, which is reported as
                        // ERROR_GENERIC with a fixed message.
                        if (installedPlugin == null) {
                            installEndTime = System.currentTimeMillis();
                            // Reports the install duration and the total time since the last
                            // recorded download start.
                            Analytics.getInstance().onInstallFailed(installEndTime - installStartTime, installEndTime - downloadStartTime);

                            module.isInstalled();
                            Message message = Message.obtain();
                            message.what = MSG_FAILED;
                            message.arg1 = ERROR_GENERIC;
                            message.obj = "install plugin failed, apk may be broken or signature is wrong!";
                            launchHandler.sendMessage(message);
                        } else {
                            module.isInstalled();
                            long time = System.currentTimeMillis();
                            // Preloads right after the install and logs how long it took. The
                            // preload result is only logged and does not change which message is
                            // sent.
                            boolean ret = RePlugin.preload(module.pluginName);
                            long consume = System.currentTimeMillis() - time;
                            Log.d(TAG, "install and preload: " + ret);
                            Log.d(TAG, "install and preload, consume: " + consume);
                            installEndTime = System.currentTimeMillis();
                            Analytics.getInstance().onInstallSuccess(installEndTime - installStartTime, installEndTime - downloadStartTime);

                            if (autoLaunch) {
                                Message message = Message.obtain();
                                message.what = MSG_LAUNCH;
                                // Passing the PluginInfo in obj lets the handler launch without
                                // checking isPluginInstalled again.
                                message.obj = installedPlugin;
                                launchHandler.sendMessage(message);
                            } else {
                                // When autoLaunch is false, MSG_SILENT makes the handler call
                                // onSkipped instead of launching.
                                launchHandler.sendEmptyMessage(MSG_SILENT);
                            }
                        }
                    } else {
                        // preload
                        long time = System.currentTimeMillis();
                        // The plugin is already current or the apk is absent, so only a preload is
                        // done. obj stays null, and the handler then decides by isPluginInstalled.
                        boolean ret = RePlugin.preload(module.pluginName);
                        long consume = System.currentTimeMillis() - time;
                        Log.d(TAG, "preload: " + ret);
                        Log.d(TAG, "preload, consume: " + consume);
                        if (autoLaunch) {
                            launchHandler.sendEmptyMessage(MSG_LAUNCH);
                        } else {
                            launchHandler.sendEmptyMessage(MSG_SILENT);
                        }
                    }
                }
            }

        };

        // Running on the network IO executor keeps RePlugin.install and preload off the calling
        // thread.
        AppExecutors.getInstance().getNetworkIO().execute(installTask);
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization makes that happen once.
     */
    private static class ModuleInstanceHolder {

        private static ModuleManagerImpl instance = new ModuleManagerImpl();

    }

    /**
     * Private, so getInstance is the only source of the manager.
     */
    private ModuleManagerImpl() {
    }

    public static ModuleManagerImpl getInstance() {
        return ModuleInstanceHolder.instance;
    }

    /**
     * Turns install and download outcomes into listener, callback and launch actions on the main
     * thread, then clears its module from the shared queue.
     */
    private static class LaunchHandler extends Handler {

        // Using weak reference can avoid memory leaks.
        private WeakReference<Context> contextRef;

        private WeakReference<ModuleListener> listenerRef;

        private WeakReference<ModuleCallback> callbackRef;

        /**
         * Held strongly, unlike context, listener and callback, because the queue removal after
         * every message needs it.
         */
        private ActivityPlugin module;

        private Map<String, ?> params;

        private Queue<PluginTask> queue;

        public LaunchHandler(Context context, ActivityPlugin module, Map<String, ?> params, Queue<PluginTask> queue, ModuleListener listener, ModuleCallback callback) {
            // Bound to the main looper, so handleMessage runs on the main thread even though
            // messages are sent from executor threads.
            super(Looper.getMainLooper());
            contextRef = new WeakReference<>(context);
            listenerRef = new WeakReference<>(listener);
            callbackRef = new WeakReference<>(callback);
            this.module = module;
            this.params = params;
            this.queue = queue;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LAUNCH:
                    // If the context has been collected, the launch is abandoned without notifying
                    // anyone, but the queue removal below still runs.
                    Context context = contextRef.get();
                    if (context == null) {
                        break;
                    }
                    // Launches when the message carries the freshly installed PluginInfo or
                    // RePlugin reports the plugin installed; otherwise the listener gets
                    // ERROR_NOT_INSTALLED.
                    if (msg.obj != null || RePlugin.isPluginInstalled(module.pluginName)) {
                        // The caller's callback is read once here and captured by the wrapper
                        // passed to module.load.
                        final ModuleCallback callback = callbackRef.get();
                        final long launchStartTime = System.currentTimeMillis();
                        module.load(context, params, new ModuleCallback() {

                            @Override
                            public void onSuccess() {
                                if (callback != null) {
                                    // The caller's onSuccess is posted on this handler to run 500
                                    // ms later, while the launch timing below is recorded right
                                    // away.
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onSuccess();
                                        }
                                    }, 500);
                                }
                                long launchEndTime = System.currentTimeMillis();
                                long launchConsumeTime = launchEndTime - launchStartTime;
                                Log.d(TAG, "start activity, consume: " + launchConsumeTime);
                                // Launch time is reported only for actions containing
                                // CAPTURE_INIT, as "1", or IMPORT, as "2"; other actions are
                                // logged but not reported.
                                if (module.action != null && module.action.contains("CAPTURE_INIT")) {
                                    Analytics.getInstance().onLaunch("1", launchConsumeTime);
                                } else if (module.action != null && module.action.contains("IMPORT")) {
                                    Analytics.getInstance().onLaunch("2", launchConsumeTime);
                                }
                            }

                            @Override
                            public void onFailure() {
                                if (callback != null) {
                                    // Failure reaches the caller with the same 500 ms delay as
                                    // success.
                                    postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onFailure();
                                        }
                                    }, 500);
                                }
                                module.isInstalled();
                                AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }

                        });
                    } else {
                        ModuleListener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onError(module.name, ERROR_NOT_INSTALLED);
                        }

                        module.isInstalled();
                    }
                    break;
                case MSG_FAILED:
                    // Passes the error code from arg1, such as ERROR_NO_SPACE or ERROR_GENERIC, to
                    // the listener.
                    ModuleListener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onError(module.name, msg.arg1);
                    }
                    String message = (String) msg.obj;
                    break;
                case MSG_SILENT:
                    // Just not to start activity
                    ModuleListener moduleListener = listenerRef.get();
                    // onSkipped tells the listener the module was installed or preloaded but not
                    // launched.
                    if (moduleListener != null) {
                        moduleListener.onSkipped(module.name);
                    }
                    Log.d(TAG, "just not to start activity");
                    break;
            }

            // Runs after every message type, including an abandoned launch, so each handled
            // message removes one matching module from pendingQueue by equals. Exceptions from the
            // removal are logged and ignored.
            try {
                if (!queue.isEmpty()) {
                    queue.remove(module);
                }
            } catch (Exception e) {
                Log.d(TAG, "ignore, because download failed!");
            }
            Log.d(TAG, "queue, remove plugin: " + module.name);
        }

    }

}
