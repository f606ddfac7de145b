/*
 * Keeps an in-memory list of short-video download tasks in step with a download manager and passes
 * each status change on to a set of keyed listeners. Callers hand in DownloadTask descriptions;
 * buildTasks turns them into ShortVideoObject entries and queues them, and addTasksAsync does this
 * on an AsyncTask2 and then trims old entries beyond a cap of 15. The downloader reports back
 * through the inner ShortVideoListener, which reloads the list, marks it for one filtering pass in
 * getTaskList, and converts objects back to DownloadTask for every registered DownloadNotifier.
 * Only attachManager installs that listener, so refresh and the event flow do nothing until it has
 * run. registerActivity supplies the activity that NetworkDialogHelper needs for its network and
 * storage dialogs.
 */
package app.download3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;

import app.download.async.AsyncTask2;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;
import app.AppContext;
import app.download.core.DownloadListener2;
import app.download.core.DownloadManager2;
import app.download.store.TaskScheduler;
import app.download2.DialogUtils;
import app.download2.DownloadSpTools;
import app.download2.DownloadStorage;

import com.mirovex.commponent.download.DownloadStatus;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.example.kgdownload.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

public class ShortVideoDownloadController extends DownloadController<ShortVideoObject> {
    /**
     * Cap used by addAndTrim: when 18 tasks are held, the first 3 after sorting become candidates
     * for removal.
     */
    public static final int MAX_TASK_COUNT = 15;

    public static final String TAG13 = "ShortVideoDownloadController";
    /**
     * Static, so every controller instance shares it; refreshTasks sets it and the next
     * getTaskList call clears it.
     */
    public static boolean needFilter = false;
    /**
     * Static; onDownloading resets it to 0 each time a task reports progress.
     */
    public static int retryCount = 0;
    /**
     * Created and started in the constructor, before any downloader listener exists.
     */
    public TaskScheduler scheduler;

    /**
     * Keyed by a caller-chosen string; putting a second notifier under the same key replaces the
     * first.
     */
    public Map<String, DownloadNotifier> statusListeners;

    /**
     * Stays null until registerActivity runs, so each network and storage callback checks it
     * before showing a dialog.
     */
    public NetworkDialogHelper dialogHelper;

    /**
     * Only starts the scheduler and creates the listener map; events are not received until
     * attachManager registers a listener.
     */
    public ShortVideoDownloadController(DownloadManager2<ShortVideoObject> downloader, Context context) {
        super(context, downloader);
        scheduler = new TaskScheduler();
        scheduler.start();
        statusListeners = new HashMap<>();
    }


    /** Reloads the task list from the downloader, as the listener does after the downloader's events. */
    public void refresh() {
        // callback holds a ShortVideoListener only after attachManager, so before that the call
        // does nothing.
        if (downloader != null && callback instanceof ShortVideoListener) {
            ((ShortVideoListener) callback).refreshTasks();
        }
    }

    public void removeStatusListener(String key) {
        statusListeners.remove(key);
    }

    public void stopAll() {
        if (downloader != null) {
            downloader.stopAll();
        }
    }


    /**
     * Yields 0 instead of throwing when getTaskList fails, for example when the task list is null.
     */
    public int getTaskCount3() {
        int count = 0;
        try {
            count = getTaskList().size();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Filtering runs at most once per reload. The first call after refreshTasks keeps only entries
     * in state 1, 4 or 2, replaces the field with that list and clears the flag. Later calls
     * return the same list until the next reload. buildTasks gives new entries state 1, so they
     * pass the filter.
     */
    public List<ShortVideoObject> getTaskList() {
        if (needFilter) {
            List<ShortVideoObject> visibleTasks = new ArrayList<>();
            // Iterates over a copy, so the field can be replaced without disturbing the loop.
            List<ShortVideoObject> tmpTask = new ArrayList<>(tasks);
            for (ShortVideoObject object : tmpTask) {
                int taskState = object.taskState;
                // only tasks in state 1, 4 or 2 stay visible
                if (taskState == 1 ||
                        taskState == 4 ||
                        taskState == 2) {
                    visibleTasks.add(object);
                }
            }
            needFilter = false;
            tasks = visibleTasks;
            return tasks;
        } else {
            return tasks;
        }
    }


    /**
     * Goes through getTaskList, so calling it may trigger the pending filter pass.
     */
    public List<DownloadObject> getFinishedTasks() {
        List<DownloadObject> finishedList = new ArrayList<>();
        List<ShortVideoObject> list = getTaskList();
        for (DownloadObject item : list) {
            DebugLog.e(TAG13, item.getDisplayName() + "getFinishedDownloadList ： " + (item instanceof ShortVideoObject));
            if (item.status == DownloadStatus.FINISHED) {
                finishedList.add(item);
            }
        }
        return finishedList;
    }


    public int getUnfinishedCount() {
        return getUnfinishedTasks().size();
    }


    /**
     * Any status other than FINISHED counts, paused and failed entries included. Like
     * getFinishedTasks, it may trigger the filter pass.
     */
    public List<DownloadObject> getUnfinishedTasks() {
        List<DownloadObject> unFishList = new ArrayList<>();
        List<ShortVideoObject> list = getTaskList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).status != DownloadStatus.FINISHED) {
                unFishList.add(list.get(i));
            }
        }
        return unFishList;
    }

    // -------------------Task modify methods-----------------------------------------------------------------/

    public void clearAll() {
        // The listener is unregistered first so it gets no further events while the list is
        // cleared and the downloader is released.
        if (downloader != null) {
            downloader.unregisterListener(callback);
            tasks.clear();
            downloader.release();
            statusListeners.clear();
        }
    }

    public DownloadNotifier getStatusListener(String key) {
        return statusListeners.get(key);
    }


    /**
     * Reads the field directly, so no filter pass runs and entries waiting to be filtered out are
     * still matched.
     */
    public List<DownloadObject> getTasksByType(int value) {
        List<DownloadObject> list = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).taskType == value) {
                list.add(tasks.get(i));
            }
        }
        return list;
    }

    /**
     * Queues the new tasks first, then trims a snapshot of the held list. When more than
     * MAX_TASK_COUNT are held, the list is sorted with the comparator chosen by isXtc, and the
     * first size minus 15 entries become removal candidates. Example: 20 held gives 5 candidates;
     * if one has a "welcome" id, 4 are removed and 16 remain. The value returned is the list from
     * buildTasks, which may be null.
     */
    private List<ShortVideoObject> addAndTrim(Context context, List<DownloadTask> tasks, boolean isXtc) {
        List<ShortVideoObject> ll = buildTasks(context, tasks);
        List<ShortVideoObject> finishedTasks = new ArrayList<>(this.tasks);
        DebugLog.e(TAG13, " sortDownLoadTask current down size: " + finishedTasks);
        if (finishedTasks.size() > MAX_TASK_COUNT) {
            if (isXtc) {
                Collections.sort(finishedTasks, new DownloadObject.XtcComparator());
            } else {
                Collections.sort(finishedTasks, new DownloadObject.DefaultComparator());
            }
            int length = finishedTasks.size() - MAX_TASK_COUNT;
            List<DownloadObject> wannaGoodbyeList = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // Entries whose video id starts with "welcome" are never trimmed, so the list can
                // stay above the cap.
                if (!finishedTasks.get(i).getVideoId().startsWith("welcome")) {
                    wannaGoodbyeList.add(finishedTasks.get(i));
                }
            }
            if (!wannaGoodbyeList.isEmpty()) {
                // Removal is itself asynchronous, with no callback, so it may finish after this
                // method returns.
                removeTasks(wannaGoodbyeList, true);
            }
        }
        return ll;
    }

    /**
     * Builds one ShortVideoObject per description and hands the whole batch to the downloader in
     * one addTasks call. It returns null when the input is empty, and also when there is no
     * downloader. In that second case it only binds the download service, so the batch is not
     * queued.
     */
    public List<ShortVideoObject> buildTasks(Context context, List<DownloadTask> downloadList) {
        int count = 0;
        List<ShortVideoObject> downloadTasks = new ArrayList<>();
        for (DownloadTask info : downloadList) {
            count++;
            ShortVideoObject task = new ShortVideoObject(info.taskId, "01");
            task.groupId = info.groupId;
            task.downloadUrl = info.downloadUrl;
            // Blank fields fall back: the title to the URL, the cover to an empty string, the
            // directory to the friend cache dir, and the file name to the task id.
            task.title = TextUtils.isEmpty(info.title) ? info.downloadUrl : info.title;
            task.coverUrl = TextUtils.isEmpty(info.iconUrl) ? "" : info.iconUrl;
            task.downloadDir = TextUtils.isEmpty(info.saveDir) ? DownloadStorage.getFriendCacheDir(context) : info.saveDir;
            task.pausedReason = DownloadObject.PausedReason.MANUALLY;
            task.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
            // State 1 is one that getTaskList keeps, so a fresh entry survives the next filter
            // pass.
            task.taskState = 1;
            task.fileName = TextUtils.isEmpty(info.fileName) ? info.taskId : info.fileName;
            // fullName comes out equal to fileName in both branches: either the given file name,
            // or the task id when that is blank.
            task.fullName = TextUtils.isEmpty(info.fileName) ? task.fileName : info.fileName;
            // A blank extension keeps the suffix ShortVideoObject already set.
            task.fileSuffix = TextUtils.isEmpty(info.fileExtension) ? task.fileSuffix : info.fileExtension;
            // Adding the running count gives each entry in a batch its own increasing time. At
            // clock value T, three tasks get T+1, T+2 and T+3, even within one millisecond.
            task.updateTime = task.createTime = System.currentTimeMillis() + count;
            task.taskType = info.taskType;
            // A repeated download gets flag 0; any other gets 1.
            task.downloadFlag = info.repeated ? 0 : 1;
            task.extraData = info.extraData;
            task.fromSource = info.fromSource;
            task.channelId = info.channelId;
            task.pageId = info.pageId;
            task.position = info.position;
            task.setPriority(0);
            downloadTasks.add(task);
        }
        if (!CollectionUtil.empty(downloadTasks)) {
            if (downloader != null) {
                DebugLog.d(TAG13, "addDownloadTaskForBatch is start!");
                downloader.addTasks(downloadTasks);
                return downloadTasks;
            }
            downloadclient.DownloadManager2.getInstance(this.context).bindService(context);
        }
        return null;
    }


    /**
     * A null object is converted to a null task, so list-wide events reach listeners with only a
     * status code. Every notifier is called on the caller's thread, in HashMap iteration order.
     */
    public void notifyStatusChanged(DownloadObject object, int statusCode) {
        DownloadTask apk = toDownloadInfo(object);
        for (Map.Entry<String, DownloadNotifier> entry : statusListeners.entrySet()) {
            DebugLog.w(TAG13, " handlerMessageRefreshUI notifyDownloadStatusChanged key = " + entry.getKey() + " , what = " + statusCode + " ,apk = " + apk);
            entry.getValue().onTaskProgress(apk, statusCode);
        }
    }

    /**
     * 转换类型接口
     */
    public static DownloadTask toDownloadInfo(DownloadObject newTask) {
        // Null in, null out; this is what lets notifyStatusChanged send code-only events.
        if (newTask == null) {
            return null;
        }
        DownloadTask news = new DownloadTask();
        news.taskId = newTask.contentId;
        news.groupId = newTask.groupId;
        news.downloadUrl = newTask.downloadUrl;
        news.title = newTask.title;
        news.iconUrl = newTask.coverUrl;
        news.fileName = newTask.fileName;
        news.saveDir = newTask.downloadDir;
        news.extraData = newTask.extraData;
        news.createTime = newTask.createTime;
        news.fileExtension = newTask.fileSuffix;
        news.fromSource = newTask.fromSource;
        // The object's fullName is carried over as fileNameOverride, and fileSuffix as
        // fileExtension.
        news.fileNameOverride = newTask.fullName;
        news.totalSize = newTask.totalSize;
        news.downloadedSize = newTask.downloadedSize;
        news.taskType = newTask.taskType;
        news.status = newTask.status;
        news.progress = newTask.progress;
        news.speed = newTask.speed;
        news.taskType = newTask.taskType;
        news.localPath = newTask.localPath;
        return news;
    }

    public void addTasksAsync(final Context context, final List<DownloadTask> tasks, final boolean isXtc, final LoadCallback callback) {
        // Uses the application context, or AppContext when none is given, so the background work
        // does not hold an activity.
        final Context appContext = context == null ? AppContext.getContext() : context.getApplicationContext();
        new AsyncTask2<Void, Void, List<ShortVideoObject>>() {
            @Override
            public List<ShortVideoObject> doInBackground(Void[] params) {
                // Queuing and trimming both run off the calling thread.
                return addAndTrim(appContext, tasks, isXtc);
            }

            @Override
            public void onPostExecute(List<ShortVideoObject> addStofResults) {
                // onLoaded can receive null when nothing was queued, because the input was empty
                // or there was no downloader.
                if (callback != null) {
                    callback.onLoaded(addStofResults);
                }
            }

            @Override
            public boolean isParallel() {
                return true;
            }
        }.execute(new Void[0]);
    }

    public void addStatusListener(String key, DownloadNotifier statusListener) {
        statusListeners.put(key, statusListener);
    }

    /**
     * Bound to its controller instance and works on its tasks, handler and downloader. List-wide
     * events reload the list through refreshTasks; per-task events (start, restart, progress,
     * complete, error) merge the reported object into the held list through handleStatusChange.
     */
    public class ShortVideoListener implements DownloadListener2<ShortVideoObject> {
        @Override
        public void onPrepareResult(boolean prepareSuccess) {

        }

        @Override
        public void onPrepare() {
            DebugLog.d(TAG13, "onPrepare");
            refreshTasks();
            // The list is reloaded before checkAndDownload runs, so it acts on the downloader's
            // current tasks.
            checkAndDownload(null, context, false, false);
        }

        @Override
        public void onAllFinished() {
        }

        @Override
        public void onPauseAll() {
            DebugLog.d(TAG13, "onPauseAll == ");
            refreshTasks();
        }

        /**
         * 等待
         */
        @Override
        public void onWaiting(List<ShortVideoObject> tasks) {
            if (downloader == null) {
                return;
            }
            refreshTasks();
            // Posts code 4609 with no payload. onTasksChanged posts the same code carrying the
            // changed list.
            handler.obtainMessage(4609, null).sendToTarget();
        }

        @Override
        public void onDelete(List<ShortVideoObject> tasks) {
            DebugLog.e(TAG13, " ==>>onDelete " + (downloader == null));
            if (downloader == null) {
                return;
            }
            refreshTasks();
            // Listeners get two notifications here: 4614 from the reload, then 4616.
            notifyStatusChanged(null, 4616);
        }

        @Override
        public void onSdCardMounted() {

        }

        /**
         * 开始
         *
         * @param task
         */
        @Override
        public void onStart(ShortVideoObject task) {
            DebugLog.d(TAG13, "onStart status == " + task.status.ordinal());
            // A restart is handled the same way as a start.
            handleStatusChange(task, 0);
        }

        @Override
        public void onRestart(ShortVideoObject task) {
            DebugLog.d(TAG13, "onStart status == " + task.status.ordinal());
            handleStatusChange(task, 0);
        }

        /**
         * 刷新 成完成状态等
         */
        @Override
        public void onDownloading(ShortVideoObject task) {
            // This is the only per-task callback that checks for a null task.
            if (task == null) {
                return;
            }
            retryCount = 0;
            DebugLog.d(TAG13, "onDownloading status == " + task.status.ordinal());
            handleStatusChange(task, 0);
        }

        /**
         * 完成
         */
        @Override
        public void onComplete(ShortVideoObject task) {
            DebugLog.e(TAG13, task.fileName + "onComplete " + task.getFilePath());
            handleStatusChange(task, 0);
        }

        /**
         * 出错
         */
        @Override
        public void onError(ShortVideoObject task) {
            DebugLog.d(TAG13, task.fileName + "on error" + task.errorCode);
            String error = task.errorCode;
            handleStatusChange(task, 0);
        }

        @Override
        public void onTasksChanged(List<ShortVideoObject> tasks) {
            refreshTasks();
            // The message object is the list passed in, not the reloaded field.
            Message message = handler.obtainMessage(4609, null);
            message.obj = tasks;
            message.sendToTarget();
        }

        @Override
        public void onNetworkNotWifi() {
            DebugLog.d(TAG13, "onNetworkNotWifi");
            if (downloader == null) {
                return;
            }
            // Warns only while unfinished tasks exist, and this count may trigger the filter pass.
            // The helper's isQueueEmpty is the method that shows the mobile-network prompt.
            if (getUnfinishedCount() > 0) {
                notifyStatusChanged(null, 4618);
                if (dialogHelper != null) {
                    dialogHelper.isQueueEmpty();
                }
            }
        }

        @Override
        public void onNoNetwork() {
            DebugLog.d(TAG13, "onNoNetwork");
            if (downloader == null) {
                return;
            }
            if (getUnfinishedCount() > 0) {
                // With no network, all tasks are disabled and abnormal ones paused with reason 7
                // before listeners hear 4620. The helper's getTaskCount then shows the
                // network-error dialog.
                setAllTasksEnabled(false);
                pauseAbnormalTasks(7);
                notifyStatusChanged(null, 4620);
                if (dialogHelper != null) {
                    dialogHelper.getTaskCount();
                }
            }
        }

        @Override
        public void onNetworkWifi() {
            DebugLog.d(TAG13, "onNetworkWifi");
            if (downloader == null) {
                return;
            }
            DebugLog.d(TAG13, "onNetworkWifi>>>hasTaskRunning");
            // Unlike the other network events, this sends 4617 whether or not any task is
            // unfinished; the helper's isDownloading does nothing.
            notifyStatusChanged(null, 4617);
            if (dialogHelper != null) {
                dialogHelper.isDownloading();
            }
        }

        @Override
        public void onSdCardUnmounted() {
        }

        @Override
        public void onSDFull(ShortVideoObject task) {
            DebugLog.d(TAG13, "onSDFull");
            if (downloader == null) {
                return;
            }
            DebugLog.d(TAG13, "onNetworkWifi>>>hasTaskRunning");
            // 4619 is sent and the storage-full dialog shown even when no task was reported. Only
            // a reported task leads to disabling all tasks, pausing with reason 9, marking that
            // object's errorCode "-1008" and reloading.
            notifyStatusChanged(null, 4619);
            if (task != null) {
                setAllTasksEnabled(false);
                pauseAbnormalTasks(9);
                task.errorCode = "-1008";
                refreshTasks();
            }
            if (dialogHelper != null) {
                dialogHelper.isQueueNotFull();
            }
        }

        @Override
        public void onUpdate(List<ShortVideoObject> tasks, int change) {
            DebugLog.d(TAG13, "onUpdate key:" + change);
            if (tasks != null) {
                DebugLog.d(TAG13, "onUpdate:" + tasks.size());
            }
            if (downloader == null) {
                return;
            }
            refreshTasks();
        }

        // reloads the task list from the downloader and marks it for filtering
        private void refreshTasks() {
            // Replaces the field with the downloader's list and defers filtering to the next
            // getTaskList call. downloader must already be set by attachManager, because it is
            // dereferenced without a check.
            tasks = downloader.getAllTasks();
            needFilter = true;
            notifyStatusChanged(null, 4614);

        }

        private void handleStatusChange(ShortVideoObject task, int msg) {
            // Finds the held entry with indexOf, which matches through the object's equals. A task
            // not in the list is ignored, with no notification. Otherwise its state is copied into
            // the held entry, so readers of the list see progress without a reload. Listeners are
            // sent the reported object with code 4613.
            int index = tasks.indexOf(task);
            if (index == -1) {
                return;
            }
            ShortVideoObject target = tasks.get(index);
            target.updateFrom(task);
            DebugLog.w(TAG13, " InnerListener :  downloadStatus == " + task.status);
            notifyStatusChanged(task, 4613);
        }
    }


    /**
     * Scans the whole list, so if two entries share an id the last one wins; it returns null when
     * none matches.
     */
    public DownloadObject findById(String bookid) {
        DownloadObject obj = null;
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getId().equals(bookid)) {
                obj = tasks.get(i);
            }
        }
        return obj;
    }

    /**
     * downs.size() is read on the calling thread, so a null list fails there. In the background
     * every element must be a ShortVideoObject, since each one is cast.
     */
    public void removeTasksAsync(final List<DownloadObject> downs, final RemoveCallback callback, final boolean isXtc) {
        DebugLog.d(TAG13, "VideoDownloadController-->removeDownloadTaskAsync : " + downs.size());
        new AsyncTask2<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void[] params) {
                List<ShortVideoObject> list = new ArrayList<>();
                for (DownloadObject down : downs) {
                    list.add((ShortVideoObject) down);
                }
                DebugLog.d(TAG13, "VideoDownloadController-->: " + list.size());
                deleteTasks(list, isXtc);
                return null;
            }

            @Override
            public void onPostExecute(Void empty) {
                super.onPostExecute(empty);
                if (callback != null) {
                    callback.onRemoved();
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Receives the queued objects, or null when nothing was queued.
     */
    public interface LoadCallback {
        void onLoaded(List<ShortVideoObject> tasks);
    }

    /**
     * Removal without a completion callback.
     */
    public void removeTasks(List<DownloadObject> downs, boolean isXtc) {
        removeTasksAsync(downs, null, isXtc);
    }

    public interface RemoveCallback {
        void onRemoved();
    }

    /**
     * Looks the record up through the DAO by the key built from the id, not in the in-memory list.
     * When no record exists it returns without calling the callback. It always removes with isXtc
     * set to true.
     */
    public void removeTaskById(String id, final RemoveCallback callback) {
        DownloadObject delObj = AppContext.getManager().getTaskDao().queryByKey(DownloadObject.buildKey(id));
        if (delObj == null) {
            return;
        }
        List<DownloadObject> l = new ArrayList<DownloadObject>();
        l.add(delObj);
        removeTasksAsync(l, callback, true);
    }

    /**
     * Each call swaps in the given downloader, registers a new ShortVideoListener and turns auto
     * start off, so queued tasks wait for an explicit start.
     */
    public void attachManager(DownloadManager2<ShortVideoObject> downloader) {
        DebugLog.d(TAG13, "#start init VideoDownloadController");
        this.downloader = downloader;
        this.callback = new ShortVideoListener();
        this.downloader.registerListener(callback);
        this.downloader.setAutoStart(false);
        DebugLog.d(TAG13, "#end init VideoDownloadController");
    }

    /**
     * The first call creates the helper; later calls only swap its activity. Passing null clears
     * the reference, and the dialogs then stay silent.
     */
    public void registerActivity(Activity call) {
        DebugLog.d(TAG13, "registerIEnvironmentCall:" + call);
        if (dialogHelper == null) {
            dialogHelper = new NetworkDialogHelper(call);
        } else {
            dialogHelper.setActivity(call);
        }
    }

    /*暂停、开始*/
    public void setTaskStatus(ShortVideoObject task, int status) {
        DebugLog.d(TAG13, "setTaskStatus");
        if (downloader != null) {
            downloader.setTaskStatus(task, status);
        }
    }


    /**
     * Holds the activity weakly, so it does not keep a finished activity alive. Each dialog method
     * returns silently when there is no activity reference, or when the activity has been
     * collected.
     */
    public static class NetworkDialogHelper implements TaskEventListener {

        public WeakReference<Activity> activityRef;

        public NetworkDialogHelper(Activity activity) {
            if (activity == null) {
                return;
            }
            activityRef = new WeakReference<Activity>(activity);
        }

        public void setActivity(Activity activity) {
            if (activity == null) {
                activityRef = null;
                return;
            }
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void isQueueNotFull() {
            // No activity was ever given, or it was cleared through setActivity(null).
            if (activityRef == null) {
                return;
            }
            final Activity context = activityRef.get();
            if (context == null) {
                return;
            }
            // Storage-full notice with one acknowledge button; its click and dismiss handlers do
            // nothing.
            DialogUtils.showDialog(context,
                    AppContext.getContext().getResources().getString(R.string.kg_down_sdcard_is_full_error_tips),
                    AppContext.getContext().getResources().getString(R.string.kg_down_know),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, null, null, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {

                        }
                    });
        }

        @Override
        public void isQueueEmpty() {
            if (activityRef == null) {
                return;
            }
            final Activity context = activityRef.get();
            if (context == null) {
                return;
            }
            // The prompt appears when the "setting_only_download_in_wifi" value is true or when
            // AppContext's show-mobile-tip flag is set. Clearing that flag means that, with the
            // setting false, the prompt appears once until the flag is set again.
            boolean allowDownloadOverInWifi = DownloadSpTools.getInstance().getBoolean("setting_only_download_in_wifi", false);
            if (allowDownloadOverInWifi || (!allowDownloadOverInWifi && AppContext.isShowMobileTip())) {
                AppContext.setShowMobileTip(false);
                DialogUtils.showDialog(context, AppContext.getContext().getResources().getString(R.string.kg_down_mobile_net_download_tips),
                        AppContext.getContext().getResources().getString(R.string.kg_down_yes), AppContext.getContext().getResources().getString(R.string.kg_down_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Goes through AppContext's download controller, not necessarily
                                // this controller, to re-enable all tasks.
                                AppContext.getManager().getDownloadController().setAllTasksEnabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining disables all tasks and pauses abnormal ones with
                                // reason 8.
                                AppContext.getManager().getDownloadController().setAllTasksEnabled(false);
                                AppContext.getManager().getDownloadController().pauseAbnormalTasks(8);
                            }
                        },
                        null,
                        null);
            }
        }

        @Override
        public void getTaskCount() {
            if (activityRef == null) {
                return;
            }
            final Activity context = activityRef.get();
            if (context == null) {
                return;
            }
            // Network-error notice, with text taken from the activity's resources rather than the
            // application's.
            DialogUtils.showDialog(context,
                    context.getResources().getString(R.string.kg_down_net_error_tips),
                    context.getResources().getString(R.string.kg_down_know),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, null, null, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {

                        }
                    });
        }

        /**
         * Left empty, so the Wi-Fi event shows no dialog.
         */
        @Override
        public void isDownloading() {

        }
    }
}
