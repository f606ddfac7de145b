/*
 * Manages APK download tasks on top of a DownloadManager2: it keeps a cached task list, adds and
 * removes tasks through background AsyncTask2 jobs, and passes downloader events on to keyed
 * DownloadNotifier listeners and system notifications. attachManager registers an InnerListener
 * and loads the list. Each InnerListener callback re-reads the list from the downloader, sets the
 * static needsRefresh flag, and notifies listeners. getTasks filters the list lazily, only when
 * that flag is set. ApkFileObserver watches the ad cache directory and removes tasks whose files
 * are deleted. ActivityEnvironmentCall shows network and storage dialogs on whichever Activity was
 * last registered.
 */
package app.download3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.FileObserver;
import android.os.Message;
import android.text.TextUtils;

import annotation.Nullable;

import app.download.component.DownloadCallback;
import app.download.component.DownloadListenerProxy;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;
import app.download.notification.ApkDownloadNotifier;
import app.download.store.TaskScheduler;
import app.download2.DialogUtils;
import app.download2.DownloadSpTools;
import app.download2.DownloadStorage;

import app.download.async.AsyncTask2;

import com.mirovex.commponent.download.DownloadStatus;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.example.kgdownload.R;

import app.AppContext;
import app.download.core.DownloadListener2;
import app.download.core.DownloadManager2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * apk下载管理
 */
public class ApkDownloadController extends DownloadController<ApkDownloadObject> {

    public static final int MAX_TASK_COUNT = 15;

    public static final String TAG12 = "ApkDownloadController";
    /**
     * Reset to 0 in onDownloading; no other shown code reads or changes it.
     */
    public static int progressCounter;
    /**
     * Stays null until registerEnvironmentCall runs; every callback that uses it checks for null
     * first, so no dialogs appear before registration.
     */
    public ActivityEnvironmentCall environmentCall;
    /**
     * Created and started once in the constructor.
     */
    public TaskScheduler database;
    /**
     * Replaced under synchronized(this) on every addTasks call; the old observer is stopped first,
     * so at most one watcher is active per controller.
     */
    public ApkFileObserver fileObserver;
    /**
     * Listeners keyed by id in a plain HashMap: adding under an existing id replaces the earlier
     * listener, and nothing here synchronizes access.
     */
    public Map<String, DownloadNotifier> listeners;
    /**
     * Static, so the flag is shared by every instance; while it is true, the next getTasks call
     * re-filters the cached list and then clears it.
     */
    public static boolean needsRefresh;

    /**
     * Maps a download object onto the DownloadTask form that listeners receive; null in gives null
     * out. The names shift between the two types: name becomes fileName, fileName becomes
     * tempFileName, and packageName becomes source.
     */
    public static DownloadTask toTaskInfo(DownloadObject src) {
        if (src == null) {
            return null;
        }
        DownloadTask task = new DownloadTask();
        task.taskId = src.getId();
        task.fileName = src.name;
        task.source = src.packageName;
        task.url = src.downloadUrl;
        task.lastUpdateTime = src.lastUpdateTime;
        task.speed = src.speed;
        task.versionName = src.versionName;
        task.tempFileName = src.fileName;
        task.saveDir = src.saveDir;
        task.uid = src.uid;
        task.retryCount = src.retryCount;
        task.sortIndex = src.sortIndex;
        task.status = src.status;
        task.totalSize = src.totalSize;
        task.progress = src.progress;
        task.adJson = src.adJson;
        return task;
    }

    private static boolean setNeedsRefresh(boolean needed) {
        // Returns its argument, so a caller can set the flag inside an expression.
        needsRefresh = needed;
        return needed;
    }

    /**
     * Reloads the task list from the downloader and marks it for revalidation.
     */
    private void reloadTasks() {
        // The downloader's list is stored unfiltered; setting the flag makes the next getTasks
        // drop invalid entries.
        tasks = downloader.getAllTasks();
        needsRefresh = true;
    }

    /**
     * Get listener  from listeners list
     *
     * @param listenerId id of listener
     * @return listener
     */
    public DownloadNotifier getListener(String listenerId) {
        // Returns null when no listener is registered under the id.
        return listeners.get(listenerId);
    }

    /**
     * Remove listener from listeners list
     *
     * @param listenerId id of listener
     */
    public void removeListener(String listenerId) {
        listeners.remove(listenerId);
    }

    public ApkDownloadController(DownloadManager2<ApkDownloadObject> downloader, Context context) {
        // The scheduler is started and the listener map created only after the base constructor
        // returns.
        super(context, downloader);
        database = new TaskScheduler();
        database.start();
        listeners = new HashMap<>();
    }

    /**
     * pause all task
     */
    public void pauseAll() {
        if (downloader != null) {
            downloader.pauseAll();
        }
    }

    public int getTaskCount2() {
        int count = 0;
        try {
            // Any exception thrown while reading the list, for example a null list, gives a count
            // of 0.
            count = getTasks().size();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Get task list
     *
     * @return tasks
     */
    public List<ApkDownloadObject> getTasks() {
        // Filtering happens only after a reload. Otherwise the cached list, already filtered, is
        // returned unchanged, together with any in-place updates made by updateStatus.
        if (needsRefresh) {
            final List<ApkDownloadObject> validTasks = new ArrayList<>();
            // Iterates over a copy, so callbacks that replace or change tasks on another thread
            // cannot disturb this loop.
            for (final ApkDownloadObject task : new ArrayList<>(tasks)) {
                int state = task.taskState;
                // only tasks in state 1, 2 or 4 are kept
                if (state != 1 && state != 4 && state != 2) {
                    continue;
                }
                // Example: a task in state 4 whose status is FINISHED and whose file is gone is
                // left out of the result, and its removal is queued with deleteFile false, so no
                // file deletion is requested.
                if (isMissingFile(task)) {
                    if(DebugLog.isDebug()) DebugLog.i(TAG12, "下载完成，文件不存在，无效：" + task.fileName);
                    removeTask(task, false);
                    continue;
                }
                validTasks.add(task);
            }
            setNeedsRefresh(false);
            // Stores the filtered list back into tasks, so later calls return it without filtering
            // again.
            return tasks = validTasks;
        }
        return tasks;
    }

    /**
     * Rechecks files without removing anything, which catches finished files deleted since the
     * last filtering pass.
     */
    public List<DownloadObject> getValidTasks(){
        List<DownloadObject> validTasks = new ArrayList<>();
        for (ApkDownloadObject task : getTasks()) {
            if (!isMissingFile(task)) {
                validTasks.add(task);
            }
        }
        return validTasks;
    }

    /**
     * Get number of task which is not finished
     *
     * @return unfinished number of task
     */
    public int getUnfinishedCount() {
        return getUnfinishedTasks().size();
    }

    /**
     * Get list of task which is not finished
     *
     * @return unfinished tasks
     */
    public List<DownloadObject> getUnfinishedTasks() {
        // Any status other than FINISHED counts as unfinished, so queued, paused and failed tasks
        // are all included.
        final List<DownloadObject> unfinished = new ArrayList<>();
        final List<ApkDownloadObject> all = getTasks();
        for (int i = 0; i < all.size(); ++i) {
            if (all.get(i).status != DownloadStatus.FINISHED) {
                unfinished.add(all.get(i));
            }
        }
        return unfinished;
    }

    /**
     * Cancel all task and clear data
     */
    public void clearAll() {
        // Does nothing when no downloader is attached. Otherwise the callback is unregistered
        // before release, so no InnerListener callbacks reach this controller while the downloader
        // shuts down.
        if (downloader != null) {
            downloader.unregisterListener(callback);
            tasks.clear();
            downloader.release();
            listeners.clear();
        }
    }

    /*
     * Find task by source ID
     * */
    public DownloadObject findTaskById(String taskID) {
        // Matches on packageName, not getId. If several tasks share a package, the last one in the
        // list wins, and null is returned when none match.
        final List<ApkDownloadObject> apkDownloadObjects = getTasks();
        DownloadObject task = null;
        for (int i = 0; i < apkDownloadObjects.size(); ++i) {
            if (TextUtils.equals(apkDownloadObjects.get(i).packageName, taskID)) {
                task = apkDownloadObjects.get(i);
            }
        }
        return task;
    }

    /**
     * Wraps the single id in a list and forwards it to updateTasks with code 21. It returns false
     * when the id is empty or no downloader is attached.
     */
    public boolean updateProgress(final String sourceId, int taskStatus) {
        if (TextUtils.isEmpty(sourceId)) {
            return false;
        }

        if(DebugLog.isDebug()) {
            DebugLog.w(TAG12, "updateDownloadTaskProgress++++++++");
            DebugLog.w(TAG12, "taskId=" + sourceId);
            DebugLog.w(TAG12, "status=" + taskStatus);
            DebugLog.w(TAG12, "updateDownloadTaskProgress++++++++");
        }
        if (downloader != null) {
            List<String> list = new ArrayList<>();
            list.add(sourceId);
            return downloader.updateTasks(list, 21, taskStatus);
        }
        return false;
    }

    /**
     * 下载管理器初始化，获取下载任务数据
     */
    @Override
    public void attachManager(DownloadManager2<ApkDownloadObject> downloader) {
        DebugLog.d(TAG12, "#start init ");
        this.downloader = downloader;
        // A new InnerListener is created on each call and stored in callback, which clearAll later
        // unregisters.
        callback = new InnerListener();
        this.downloader.registerListener(callback);
        // Auto-start is turned off, so starting downloads is left to explicit calls such as
        // checkAndDownload in onPrepare.
        this.downloader.setAutoStart(false);
        reloadTasks();
        DebugLog.d(TAG12, "#end init  : " + DownloadStorage.getAdCacheDir(context));
    }

    /**
     * Remove all unfinished task
     */
    public void removeAllUnfinished(boolean deleteFile) {
        // Takes a snapshot of the unfinished tasks at call time; removal then runs in the
        // background with no completion callback.
        removeTasksAsync(getUnfinishedTasks(), null, deleteFile);
    }

    /**
     * Get download task
     *
     * @param sourceId task id
     * @return task
     */
    public DownloadObject getTask(String sourceId) {
        // Looks the task up by getId and, if it is finished but its file is missing, drops it and
        // returns null.
        return getTaskAndRemoveIfMissing(sourceId, true);
    }

    /**
     * add a new task
     */
    public List<ApkDownloadObject> addTasks(final Context context, List<DownloadTask> downloadTaskList) {
        // Runs on a background thread when called through addTasksAsync. Each DownloadTask becomes
        // an ApkDownloadObject in state 1, so getTasks keeps it.
        final List<ApkDownloadObject> tasks2Add = new ArrayList<>();
        int counter = 0;
        for (DownloadTask downloadTask : downloadTaskList) {
            counter++;
            ApkDownloadObject downloadObject = new ApkDownloadObject(downloadTask.fileName, "01");
            downloadObject.packageName = downloadTask.source;
            downloadObject.downloadUrl = downloadTask.url;
            downloadObject.uid = downloadTask.uid;
            downloadObject.versionName = TextUtils.isEmpty(downloadTask.versionName) ? "" : downloadTask.versionName;
            downloadObject.fileName = downloadTask.fileName;
            // A non-empty channelId is used as the save directory; otherwise files go to the ad
            // cache directory.
            downloadObject.saveDir = TextUtils.isEmpty(downloadTask.channelId) ? DownloadStorage.getAdCacheDir(this.context) : downloadTask.channelId;
            downloadObject.pausedReason = DownloadObject.PausedReason.MANUALLY;
            downloadObject.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
            downloadObject.taskState = 1;
            downloadObject.title = TextUtils.isEmpty(downloadTask.appName) ? downloadObject.fileName : downloadTask.appName;
            // Adding the loop counter keeps the times in one batch distinct and increasing: three
            // tasks built at time T get T+1, T+2 and T+3.
            downloadObject.updateTime = downloadObject.createTime = System.currentTimeMillis() + counter;

            downloadObject.sortIndex = downloadTask.sortIndex;
            downloadObject.adJson = downloadTask.adJson;

            downloadObject.setDownloadStatus(0);
            tasks2Add.add(downloadObject);
        }
        // The observer is always restarted on the ad cache directory, even when a task's saveDir
        // comes from channelId. Any Throwable is caught here, so a failure to watch does not stop
        // the tasks from being added.
        synchronized (this) {
            try {
                if (fileObserver != null) {
                    fileObserver.stopWatching();
                    fileObserver = null;
                }
                DebugLog.d(TAG12, "bindRemoteDownloadService is  " + new File(DownloadStorage.getAdCacheDir(this.context)).exists());
                fileObserver = new ApkFileObserver(DownloadStorage.getAdCacheDir(this.context));
                fileObserver.startWatching();
            } catch (Throwable e) {
                e.getLocalizedMessage();
            }
        }

        // Returns the new objects only when a downloader accepts them. With no downloader, the
        // service is bound using the caller's context and null is returned, as it is for an empty
        // input list.
        if (!CollectionUtil.empty(tasks2Add)) {
            if (downloader != null) {
                DebugLog.d(TAG12, "addDownloadTaskForBatch is start!");
                downloader.addTasks(tasks2Add);
                return tasks2Add;
            } else {
                DebugLog.d(TAG12, "bindRemoteDownloadService is start!");
                downloadclient.DownloadManager2.getInstance(this.context).bindService(context);
            }
        }
        return null;
    }

    /**
     * Add a new task
     *
     * @param context   android context
     * @param task      task to add
     * @param addedCall {@code void onSuccess(List<ApkDownloadObject> downloadTasks)}
     */

    public void addTask(final Context context, final DownloadTask task, DownloadCallback addedCall) {
        // A null task is ignored, and the callback is not invoked.
        if (task == null) {
            return;
        }
        List<DownloadTask> tasks = new ArrayList<>();
        tasks.add(task);
        addTasksAsync(context, tasks, addedCall);

    }

    public void addTasksAsync(Context context, final List<DownloadTask> downloadTaskList
            , final DownloadCallback listener) {
        // Uses the application context, or AppContext's context when none is given, so the
        // background job does not hold on to an Activity.
        final Context appContext = context == null ? AppContext.getContext() : context.getApplicationContext();
        new AsyncTask2<Void, Void, List<ApkDownloadObject>>() {
            @Override
            public List<ApkDownloadObject> doInBackground(Void[] params) {
                 return addTasks(appContext, downloadTaskList);
            }

            @Override
            public void onPostExecute(List<ApkDownloadObject> apkDownloadObjects) {
                // onSuccess receives null when nothing was added or no downloader was attached.
                if (null != listener) {
                    listener.onSuccess(apkDownloadObjects);
                }
            }

            @Override
            public boolean isParallel() {
                return true;
            }
        }.execute(new Void[0]);
    }

    /**
     * add listener to monitor download status change
     *
     * @param listenerId id of listener. Suggest using page name
     * @param listener   listener
     */
    public void addListener(String listenerId, DownloadNotifier listener) {
        // An existing listener with the same id is replaced.
        listeners.put(listenerId, listener);
    }


    public void registerEnvironmentCall(Activity activity) {
        if(DebugLog.isDebug()) DebugLog.d(TAG12, "registerIEnvironmentCall:" + activity);
        // The wrapper is created once, and later calls only swap the Activity. A null Activity on
        // the first call leaves the weak reference unset, so the dialogs are skipped until a real
        // Activity is registered.
        if (environmentCall == null) {
            environmentCall = new ActivityEnvironmentCall(activity);
        } else {
            environmentCall.setActivity(activity);
        }
    }

    public void unregisterEnvironmentCall(Activity activity) {
    }

    /**
     * @param sourceId 数据id
     * @return downloadObject
     */
    public DownloadObject getTaskByTaskId(String sourceId) {
        // Matches on packageName. Because getValidTasks skips finished tasks whose files are
        // missing, those are never returned here.
        List<DownloadObject> apkDownloadObjects = getValidTasks();
        if (apkDownloadObjects == null) {
            return null;
        }
        DownloadObject downloadObject = null;
        for (int i = 0; i < apkDownloadObjects.size(); ++i) {
            if (TextUtils.equals(apkDownloadObjects.get(i).packageName, sourceId)) {
                downloadObject = apkDownloadObjects.get(i);
            }
        }
        return downloadObject;
    }

    /**
     * Matches on getId, and the last match wins. The deleteFile flag only turns on the
     * missing-file check; the removal it triggers always asks deleteTasks to keep files.
     */
    public DownloadObject getTaskAndRemoveIfMissing(final String taskId, final boolean deleteFile) {
        DownloadObject apkDownloadObject = null;
        int index = -1;
        final List<ApkDownloadObject> apkDownloadObjects = getTasks();

        for (int i = 0; i < apkDownloadObjects.size(); ++i) {
            if (apkDownloadObjects.get(i).getId().equals(taskId)) {
                apkDownloadObject = apkDownloadObjects.get(i);
                index = i;
            }
        }

        if (deleteFile && apkDownloadObject != null && index > -1) {
            if (isMissingFile(apkDownloadObject)) {
                if(DebugLog.isDebug()) DebugLog.i(TAG12, "下载完成，文件不存在，无效：" + apkDownloadObject.fileName);
                // getTasks returns the tasks field itself, so this index points at the same entry,
                // which is dropped from the cache at once instead of waiting for the asynchronous
                // removal.
                tasks.remove(index);
                removeTask(apkDownloadObject, false);
                return null;
            }
        }
        return apkDownloadObject;
    }

    /**
     * Only finished tasks can count as missing, checked at saveDir/fileName; an unfinished task
     * always gives false, even if its partial file is absent.
     */
    public boolean isMissingFile(final DownloadObject apkDownloadObject) {
        if (apkDownloadObject.status == DownloadStatus.FINISHED) {
            return !new File(apkDownloadObject.saveDir, apkDownloadObject.fileName).exists();
        }
        return false;
    }

    public void removeTask(final DownloadObject task, boolean deleteFile) {
        List<DownloadObject> list = new ArrayList<>();
        list.add(task);
        // A single-task wrapper around removeTasksAsync, with no completion callback.
        removeTasksAsync(list, null, deleteFile);
    }

    /**
     * Remove tasks asynchronously
     *
     * @param taskList not null
     * @param listener     {@code void onSuccess(Void result)} }
     * @param deleteFile   true if delete the file
     */
    public void removeTasksAsync(final List<DownloadObject> taskList
            , final DownloadCallback listener, final boolean deleteFile) {
        // taskList must not be null, because its size is logged before the job starts. Each
        // element must be an ApkDownloadObject, or the cast in the background job throws.
        if(DebugLog.isDebug()) DebugLog.d(TAG12, "ApkDownloadController-->removeDownloadTaskAsync : " + taskList.size());
        new AsyncTask2<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void[] voids) {
                List<ApkDownloadObject> list = new ArrayList<>();
                for (DownloadObject downloadObject : taskList) {
                    list.add((ApkDownloadObject) downloadObject);
                }
                if(DebugLog.isDebug()) DebugLog.d(TAG12, "ApkDownloadController-->: " + list.size());
                deleteTasks(list, deleteFile);
                return null;
            }

            @Override
            public void onPostExecute(Void o) {
                super.onPostExecute(o);
                if (listener != null) {
                    // The listener always receives null; it only signals that deleteTasks
                    // returned.
                    listener.onSuccess(null);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Receives the downloader's events, keeps the cached list and the needsRefresh flag current,
     * and forwards events to the keyed listeners and to ApkDownloadNotifier.
     */
    public class InnerListener implements DownloadListener2<ApkDownloadObject> {

        @Override
        public void onPauseAll() {
            if(DebugLog.isDebug()) DebugLog.d(TAG12, "onPauseAll == ");
            refreshTasks();
        }

        /**
         * Called when tasks are added
         *
         * @param addedTasks added
         */
        @Override
        public void onAdd(List<ApkDownloadObject> addedTasks) {

            // After release, events with no downloader attached are ignored.
            if (downloader == null) {
                return;
            }
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG12, " InnerListener :  downloadStatus == onAdd ");
            }
            refreshTasks();

            // Sends message 4609 to the base handler with no payload, then shows a waiting
            // notification for each added task.
            handler.obtainMessage(4609, null).sendToTarget();
            for (ApkDownloadObject downloadObject : addedTasks) {
                ApkDownloadNotifier.getInstance(context).showWaitingNotification(downloadObject);
            }
        }

        public void refreshTasks(){
            // Replaces the cached list, marks it for filtering, and notifies every listener with
            // code 4614 and a null task, since toTaskInfo(null) returns null.
            tasks = downloader.getAllTasks();
            setNeedsRefresh(true);
            notifyListeners(null, 4614);
        }

        @Override
        public void onPrepare() {
            DebugLog.d(TAG12, "onPrepare");
            refreshTasks();
            // Reloads first so that checkAndDownload works on the current task list.
            checkAndDownload(null, context, false, false);
        }

        @Override
        public void onTasksChanged(List<ApkDownloadObject> updatedTasks) {
            refreshTasks();
            Message message = handler.obtainMessage(4609, null);
            // Unlike onAdd, the 4609 message carries the changed tasks as its payload.
            message.obj = updatedTasks;
            message.sendToTarget();
        }

        @Override
        public void onStatusChanged(ApkDownloadObject task) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG12, "onStart status == " + task.status.ordinal());
            }
            updateStatus(task, 0);

            ApkDownloadNotifier.getInstance(context).showStateNotification(task);
        }

        private void updateStatus(ApkDownloadObject task, final int downloadStatus) {
            // indexOf depends on ApkDownloadObject equality. When a match is found, the cached
            // entry is updated in place, so getTasks reflects the change without a reload.
            // Listeners are notified with code 4613 even when the task is not in the cache.
            int index = tasks.indexOf(task);
            if (index != -1) {
                tasks.get(index).updateFrom(task);
            }
            DebugLog.w(TAG12, " InnerListener :  downloadStatus == " + task.status);
            notifyListeners(task, 4613);
        }

        @Override
        public void onStart(ApkDownloadObject task) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG12, "onStart status == " + task.status.ordinal());
            }

            updateStatus(task, 0);

            // Handles progress the same way as onStatusChanged, but shows the starting
            // notification instead.
            ApkDownloadNotifier.getInstance(context).showStartingNotification(task);
        }


        /**
         * @param tasksRemoved deleted
         */
        @Override
        public void onDelete(List<ApkDownloadObject> tasksRemoved) {
            if (downloader == null) {
                return;
            }
            // Each removed task goes through updateStatus before refreshTasks replaces the list,
            // so the old cached entries can still be found. Listeners then get one 4613 per task,
            // one 4616, and the 4614 sent by refreshTasks.
            for (ApkDownloadObject downloadObject : tasksRemoved) {
                if(DebugLog.isDebug()) DebugLog.e(TAG12," ==>>onDelete "
                        +downloadObject.getTaskKey()+" : "+downloadObject.status);
                updateStatus(downloadObject, 0);
            }

            notifyListeners(null, 4616);

            refreshTasks();

            for (ApkDownloadObject downloadObject : tasksRemoved) {
                // Notifications are cancelled last, after listeners have seen the removal.
                ApkDownloadNotifier.getInstance(context).cancelUndone(downloadObject);
            }
        }

        @Override
        public void onError(ApkDownloadObject task) {
            if(DebugLog.isDebug()) DebugLog.d(TAG12, task.fileName + "on error" + task.errorCode);
            // Copies the error state into the cache, then shows it as a state notification.
            updateStatus(task, 0);

            ApkDownloadNotifier.getInstance(context).showStateNotification(task);
        }


        @Override
        public void onExit() {

        }

        @Override
        public void onEnvironmentNormal() {
            // Clears whatever environment notification onNoNetwork or onStoragePathChanged may
            // have shown.
            ApkDownloadNotifier.getInstance(context).cancelEnvironment();
        }

        @Override
        public void onNoNetwork() {
            DebugLog.d(TAG12, "onNoNetwork");
            if (downloader == null) {
                return;
            }
            // Reacts only while unfinished tasks exist: it disables every task, pauses abnormal
            // tasks with reason 7, shows the network error dialog, and posts a notification.
            int unfinishedCount = getUnfinishedCount();
            if (unfinishedCount > 0) {
                setAllTasksEnabled(false);
                pauseAbnormalTasks(7);
                if (environmentCall != null) environmentCall.getTaskCount();
                ApkDownloadNotifier.getInstance(context).showNetworkDisconnectedNotification();
            }
        }


        @Override
        public void onIdle() {
        }

        @Override
        public void onNetworkWifi() {
            DebugLog.d(TAG12, "onNetworkWifi");
            if (downloader == null) {
                return;
            }
            DebugLog.d(TAG12, "onNetworkWifi>>>hasTaskRunning");
            // Delegates to the registered environment wrapper if one exists; nothing else happens
            // on Wi-Fi.
            if (environmentCall != null) environmentCall.isDownloading();
        }


        /**
         * @param task task
         */
        @Override
        public void onDownloading(final ApkDownloadObject task) {
            if (task == null) {
                return;
            }
            // The task is updated in place and its progress shown in the notification.
            progressCounter = 0;
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG12, "onDownloading status == " + task.status.ordinal());
            }
            updateStatus(task, 0);
            ApkDownloadNotifier.getInstance(context).showStateNotification(task);
        }

        @Override
        public void onComplete(ApkDownloadObject task) {
            // Listeners are told first. The cached entry is not updated here; the finished task is
            // converted and passed to DownloadListenerProxy.onDownloadTaskStart.
            notifyListeners(task, 4613);
            if(DebugLog.isDebug()) DebugLog.e(TAG12, task.fileName + "onComplete " + task.getFilePath());

            DownloadTask downloadTask = toTaskInfo(task);
            ApkDownloadNotifier.getInstance(context).showStateNotification(task);
            DownloadListenerProxy.getInstance().onDownloadTaskStart(context, downloadTask);
        }


        @Override
        public void onNetworkNotWifi() {
            DebugLog.d(TAG12, "onNetworkNotWifi");
            if (downloader == null) {
                return;
            }
            // Only when unfinished tasks exist does it go to isQueueEmpty, which may show the
            // mobile-network dialog.
            int unfinishedCount = getUnfinishedCount();
            if (unfinishedCount > 0) {
                if (environmentCall != null) environmentCall.isQueueEmpty();
            }
        }


        @Override
        public void onUpdate(List<ApkDownloadObject> tasks, int msgWhat) {
            if(DebugLog.isDebug()) {
                DebugLog.d(TAG12, "onUpdate key:" + msgWhat);
                if (tasks != null) {
                    DebugLog.d(TAG12, "onUpdate:" + tasks.size());
                }
            }
            if (downloader == null) {
                return;
            }
            refreshTasks();
        }


        @Override
        public void onSDFull(ApkDownloadObject task) {
            DebugLog.d(TAG12, "onSDFull");
            if (downloader == null) {
                return;
            }
            DebugLog.d(TAG12, "onNetworkWifi>>>hasTaskRunning");
            // With a task given, it disables every task, pauses abnormal tasks with reason 9,
            // stamps the event's object with error code -1008, and reloads. The storage-full
            // dialog is shown even when task is null.
            if (task != null) {
                setAllTasksEnabled(false);
                pauseAbnormalTasks(9);
                task.errorCode = "-1008";
                refreshTasks();
            }
            if (environmentCall != null) environmentCall.isQueueNotFull();
        }

        @Override
        public void onStoragePathChanged(boolean pathRemoved) {
            // The removal notification is shown only when the path was removed while unfinished
            // tasks remain; every other case clears the environment notification.
            if(pathRemoved && getUnfinishedCount() >0){
                ApkDownloadNotifier.getInstance(context).showSdCardRemovedNotification();
            }else{
                ApkDownloadNotifier.getInstance(context).cancelEnvironment();
            }
        }
    }

    /**
     * Watches one directory, and only deletions lead to action; the events arrive on the
     * FileObserver's own thread, not the main thread.
     */
    public class ApkFileObserver extends FileObserver {

        // 监测特定的路径
        public ApkFileObserver(String path) {
            super(path);
        }

        public ApkFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, @Nullable String path) {
            // Masking with ALL_EVENTS strips flag bits such as the directory marker, so the switch
            // can match the plain event constants.
            int realEvent = event & FileObserver.ALL_EVENTS;

            switch (realEvent) {
                case FileObserver.ACCESS:
                    break;
                case FileObserver.DELETE:
                case FileObserver.DELETE_SELF:
                    // 文件或目录被删除
                    if(DebugLog.isDebug()) DebugLog.w(TAG12, "event: 文件或目录被删除, path: " + path);
                    if (!TextUtils.isEmpty(path)) {
                        // path is the deleted entry's name relative to the watched directory.
                        // ".apk" is stripped before getIdFromFileName, and the lookup passes
                        // false, so it only finds the task without checking its file.
                        DownloadObject downloadTask = getTaskAndRemoveIfMissing(DownloadObject.getIdFromFileName(path.replace(".apk","")), false);
                        if (downloadTask == null) {
                            break;
                        }
                        List<DownloadObject> list = new ArrayList<>();
                        list.add(downloadTask);
                        // The removal goes through the app-wide APK controller from AppContext
                        // with deleteFile true, not through this instance directly.
                        AppContext.getManager().getApkController().removeTasksAsync(list, null, true);
                    }
                    break;
                case FileObserver.MODIFY:
                    if(DebugLog.isDebug()) DebugLog.w(TAG12, "event: 文件或目录被修改, path: " + path);
                    break;
            }
        }
    }

    /**
     * Holds the Activity weakly, so a finished or collected Activity is not kept alive, and each
     * dialog method simply returns when the reference is missing or cleared.
     */
    public static class ActivityEnvironmentCall implements TaskEventListener {
        public WeakReference<Activity> activityRef;

        public ActivityEnvironmentCall(Activity context) {
            // A null Activity leaves activityRef null, so every dialog method returns early.
            if (context == null) {
                return;
            }
            activityRef = new WeakReference<>(context);
        }

        public void setActivity(Activity act) {
            if (act == null) {
                // Passing null clears the reference and disables the dialogs until another
                // Activity is set.
                activityRef = null;
            } else {
                activityRef = new WeakReference<>(act);
            }
        }

        @Override
        public void isQueueNotFull() {
            if (activityRef == null) {
                return;
            }
            Activity act = activityRef.get();
            if (act == null) {
                return;
            }
            //show dialog
            DialogUtils.showDialog(act, AppContext.getContext().getResources()
                            .getString(R.string.kg_down_sdcard_is_full_error_tips),
                    AppContext.getContext().getResources().getString(R.string.kg_down_know),
                    null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, null, null, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
        }

        /**
         * 这里是网络断开
         */
        @Override
        public void getTaskCount() {
            if (activityRef == null) {
                return;
            }
            Activity act = activityRef.get();
            if (act == null) {
                return;
            }
            //show dialog
            DialogUtils.showDialog(act, act.getResources()
                            .getString(R.string.kg_down_net_error_tips),
                    act.getResources().getString(R.string.kg_down_know),
                    null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, null, null, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
        }

        /**
         * 这里判断是否为手机网络
         */
        @Override
        public void isQueueEmpty() {
            if (activityRef == null) {
                return;
            }
            final Activity act = activityRef.get();
            if (act == null) {
                return;
            }
            boolean allow = DownloadSpTools.getInstance().getBoolean("setting_only_download_in_wifi",
                    false);
            // This reduces to allow or shouldShowMobileNetTip(): with the Wi-Fi-only setting on,
            // the dialog appears every time; with it off, it appears only while the tip flag is
            // set. The flag is cleared in both cases, so it will not fire again until set
            // elsewhere.
            if (allow || !allow && AppContext.shouldShowMobileNetTip()) {
                AppContext.setShowMobileNetTip(false);
                DialogUtils.showDialog(
                        act,
                        AppContext.getContext().getResources().getString(R.string.kg_down_mobile_net_download_tips),
                        AppContext.getContext().getResources().getString(R.string.kg_down_yes),
                        AppContext.getContext().getResources().getString(R.string.kg_down_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both buttons act on the main download controller from
                                // AppContext, not on this APK controller; No also pauses abnormal
                                // tasks with reason 8.
                                AppContext.getManager().getDownloadController().setAllTasksEnabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppContext.getManager().getDownloadController().setAllTasksEnabled(false);
                                AppContext.getManager().getDownloadController().pauseAbnormalTasks(8);
                            }
                        }, null, null);
            }
        }

        @Override
        public void isDownloading() {
        }
    }

    private void notifyListeners(ApkDownloadObject objectDownload, final int what) {
        // Converts the task once, and null stays null for list-level events. A listener that adds
        // or removes entries from inside onTaskProgress would change the HashMap during this
        // iteration and cause a ConcurrentModificationException; the call order across listeners
        // is unspecified.
        DownloadTask downloadTask = toTaskInfo(objectDownload);
        for (Map.Entry<String, DownloadNotifier> entry : listeners.entrySet()) {
            DebugLog.w(TAG12," handlerMessageRefreshUI notifyDownloadStatusChanged key = "
                    + entry.getKey() + " , what = " + what+" ,apk = "+downloadTask);
            entry.getValue().onTaskProgress(downloadTask, what);
        }
    }
}
