/*
 * Connects a DownloadManager2 of VideoDownObject records to the app's screens. It turns
 * DownloadTask requests into VideoDownObject entries and keeps a local tasks list in step with the
 * manager. It also reports status changes to keyed DownloadNotifier listeners as numeric event
 * codes. attachManager installs the InnerListener that receives the manager's callbacks; each
 * callback merges one entry or reloads the list, posts system notifications, and on storage or
 * network trouble disables and pauses tasks and asks the bound Activity's DialogHelper for a
 * prompt. The static filterPending flag links reloads to reads: a reload sets it, and the next
 * getDownloadList call trims the list to download ways 1, 2 and 4.
 */
package app.download3;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;

import app.download.async.AsyncTask2;
import app.AppContext;
import app.download.core.DownloadListener2;
import app.download.core.DownloadManager2;
import app.download.component.DownloadCallback;
import app.download.component.DownloadListenerProxy;
import app.download.component.DownloadTask;
import app.download.notification.DownloadNotifier;
import app.download.store.TaskScheduler;
import app.download2.DialogUtils;
import app.download2.DownloadSpTools;
import app.download2.DownloadStorage;
import app.toast.PromptHolder;

import com.mirovex.commponent.download.DownloadStatus;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.VideoDownObject;
import com.example.kgdownload.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Video download controller.<br/>
 * 管理器的具体实现的初始化工作类
 * 负责下载入口
 * 更新状态
 */
public class VideoDownloadController extends DownloadController<VideoDownObject> {
    public static final String TAG14 = "VideoDownloadController";
    /**
     * Static, so shared by every instance; reloadTasks sets it and getDownloadList clears it after
     * filtering once.
     */
    public static boolean filterPending = false;

    /**
     * Reset to 0 on every onDownloading callback.
     */
    public static int downloadCounter;
    /**
     * Null until bindActivity runs; each callback that prompts checks for null first, so without a
     * bound Activity those prompts are skipped.
     */
    public DialogHelper dialogHelper;
    public TaskScheduler settings;
    /**
     * 状态监听列表
     */
    public Map<String, app.download.component.DownloadNotifier> statusListeners;

    /**
     * The scheduler starts right away, and the listener map begins empty, so notifyStatusChanged
     * reaches no one until addListener is called.
     */
    public VideoDownloadController(DownloadManager2<VideoDownObject> downloader, Context context) {
        super(context,downloader);
        settings = new TaskScheduler();
        settings.start();
        statusListeners = new HashMap<>();
    }

    /**
     * Builds a fresh InnerListener as callback and registers it with the given manager; auto-start
     * is switched off on that manager.
     */
    public void attachManager(DownloadManager2<VideoDownObject> downloader) {
        DebugLog.d(TAG14, "#start init VideoDownloadController");
        this.downloader = downloader;
        callback = new InnerListener();
        downloader.registerListener(this.callback);
        downloader.setAutoStart(false);
        DebugLog.d(TAG14, "#end init VideoDownloadController");
    }

    /**
     * Returns null when nothing was added under key.
     */
    public app.download.component.DownloadNotifier getListener(String key) {
        return statusListeners.get(key);
    }
    /**
     * 添加到下载列表
     *
     * @param task
     */
    public List<VideoDownObject> addDownloadTask(Context ctx, DownloadTask task) {
        // Holds exactly one entry; the list form is what downloader.addTasks takes.
        ArrayList<VideoDownObject> tasks = new ArrayList<>();
        /**
         * 视频相关下载相关信息转化为下载任务
         */
        VideoDownObject download = new VideoDownObject(task.fileName, "01");
        // Fields cross under different names: task.md5 goes to webUrl, and task.versionName to
        // imgUrl (empty string when it is empty); toTaskInfo later reads webUrl back into url and
        // imgUrl into iconUrl.
        download.ytVid = task.ytVid;
        download.downloadUrl = task.url;
        download.webUrl = task.md5;
        download.imgUrl = TextUtils.isEmpty(task.versionName) ? "" : task.versionName;
        // The task's fields as ShareHelper's toDownloadInfo* fill them: fileName the video id, appName the
        // title, url and md5 the play address and its backup. The file is named by the title, or by the
        // video id when the title is empty; showName below then equals it either way.
        download.fileName = TextUtils.isEmpty(task.appName) ? task.fileName : task.appName;
        // An empty task.saveDir stores into the DCIM download directory.
        download.downloadFileDir = TextUtils.isEmpty(task.saveDir) ? DownloadStorage.getDcimDownloadDir(context) : task.saveDir;
        download.pausedReason = DownloadObject.PausedReason.MANUALLY;
        download.displayType = DownloadObject.DisplayType.SINGLE_EPISODE;
        // Way 1 is one of the values getDownloadList keeps when it filters, so tasks added here
        // stay listed after a reload.
        download.downloadWay = 1;

        download.showName = TextUtils.isEmpty(task.appName) ? download.fileName : task.appName;
        // With an empty task.oriRecType, z keeps whatever value the VideoDownObject constructor gave it.
        download.oriRecType = TextUtils.isEmpty(task.oriRecType) ? download.oriRecType : task.oriRecType;
        download.addTime = System.currentTimeMillis();
        // a is 0 when task.repeated is set and 1 otherwise.
        download.showDown = task.repeated ? 0 : 1;
        // More name-shifted copies: category to duration, taskId to recType, errorCode to
        // mediaType, retryCount to cardType; toTaskInfo returns them under the destination names,
        // so the request's taskId comes back as recType while info.taskId is read from aId.
        download.duration = task.category;
        download.recType = task.taskId;
        download.mediaType = task.errorCode;
        download.cardType = task.retryCount;

        // appId, downloadUrl and iconUrl land in playNum, authName and json, which toTaskInfo
        // copies back under those same names.
        download.playNum = task.appId;
        download.authName = task.downloadUrl;
        download.json = task.iconUrl;

        // Status 0 is set before the manager ever sees the entry.
        download.setDownloadStatus(0);
        tasks.add(download);
        // Without a manager the task is not queued: the download service is bound instead and null
        // is returned, which loadDownloadTasks hands to its callback.
        if (downloader != null) {
            DebugLog.d(TAG14, "addDownloadTaskForBatch is start!");
            downloader.addTasks(tasks);
        } else {
            downloadclient.DownloadManager2.getInstance(context).bindService(ctx);
            return null;
        }
        return tasks;
    }

    /**
     * 取消所有监听 释放相关资源
     */
    public void destroy() {
        // Does nothing when no manager is set, so in that case listeners stay registered and tasks
        // is kept.
        if (downloader != null) {
            downloader.unregisterListener(callback);
            tasks.clear();
            downloader.release();
            statusListeners.clear();
        }
    }
    /**
     * 异步添加下载任务
     *
     * @param context
     * @param info
     * @param callback
     */
    public void loadDownloadTasks(Context context, DownloadTask info,
                                  final DownloadCallback callback) {
        // Falls back to the AppContext's context for null input; the application context keeps the
        // background work from holding on to an Activity passed in.
        final Context appContext = context != null ? context.getApplicationContext() : AppContext.getContext();
        new AsyncTask2<Void, Void, List<VideoDownObject>>() {

            @Override
            public List<VideoDownObject> doInBackground(Void... params) {
                // Runs as background work; the result is null when no manager is attached.
                return addDownloadTask(appContext,info);
            }

            @Override
            public void onPostExecute(List<VideoDownObject> results) {
                if (callback != null) {
                    // A null results list is passed through as is; a null callback simply drops
                    // the result.
                    callback.onSuccess(results);
                }
            }

            @Override
            public boolean isParallel() {
                return true;
            }
        }.execute();
    }

    /**
     * Returns null for null input. Fields do not come back under the names addDownloadTask read
     * them from. g, filled from task.fileName, comes out as t. f, filled from task.saveDir or the DCIM download
     * dir, comes out as u.
     */
    public static DownloadTask toTaskInfo(DownloadObject download) {
        if (download == null) {
            return null;
        }
        int episodeId = download.ytCode;

        DownloadTask info = new DownloadTask();
        info.taskId = download.aId;
        info.ytVid = download.ytVid;
        info.downloadUrl = download.downloadUrl;
        info.url = download.webUrl;
        info.iconUrl = download.imgUrl;
        info.fileName = download.fileName;
        // type, not duration, fills category further down, and showName fills title.
        info.saveDir = download.downloadFileDir;
        // a, set from task.repeated in addDownloadTask, is returned in n.
        info.showDown = download.showDown;
        info.duration = download.duration;
        info.createTime = download.addTime;
        info.oriRecType = download.oriRecType;
        info.recType = download.recType;
        info.title = download.showName;
        info.category = download.type;
        info.videoDuration = download.videoDuration;
        info.playDuration = download.playDuration;
        // status, fileSize and progress carry the latest state merged in by updateTaskStatus.
        info.status = download.status;
        info.totalSize = download.fileSize;
        info.progress = download.progress;
        info.mediaType = download.mediaType;
        info.cardType = download.cardType;

        info.playNum = download.playNum;
        info.authName = download.authName;
        info.json = download.json;
        return info;
    }
    /**
     * 添加状态监听
     *
     * @param key
     * @param downloadListener
     */

    public void addListener(String key, app.download.component.DownloadNotifier downloadListener) {
        // A second listener under the same key replaces the first.
        statusListeners.put(key, downloadListener);
    }
    /**
     * Filters at most once per reload: the loop walks a copy of tasks, the kept entries replace
     * tasks, and clearing the flag makes later calls return that list unchanged. Example: entries
     * with ways 1, 3 and 4 leave only those with 1 and 4.
     */
    public List<VideoDownObject> getDownloadList() {
        if (filterPending) {
            List<VideoDownObject> result = new ArrayList<>();
            ArrayList<VideoDownObject> videoDownObjects = new ArrayList<>(tasks);
            for (VideoDownObject task : videoDownObjects) {
                switch (task.downloadWay) {
                    case 1:
                    case 4:
                    case 2:
                        result.add(task);
                        break;
                }
            }
            filterPending = false;
            return tasks = result;
        }
        return tasks;
    }

    /**
     * Return the task getList which finished.
     *
     * @return List object. Can not be null.
     */
    public List<DownloadTask> getFinishedDownloadList() {
        // Calling getDownloadList here can run the pending filter, so tasks may shrink as a side
        // effect.
        List<DownloadTask> finished = new ArrayList<>();
        List<VideoDownObject> list = getDownloadList();
        for (DownloadObject download : list) {
            DebugLog.e(TAG14, download.getDisplayName()+"getFinishedDownloadList ： "+(download instanceof VideoDownObject));
            if (download.status == DownloadStatus.FINISHED) {
                finished.add(toTaskInfo(download));
            }
        }
        return finished;
    }

    /**
     * Return unfinished tasks count
     *
     * @return int value.
     */
    public int getUnfinishedCount() {
        // Converts every unfinished entry just to count them; network and storage callbacks call
        // it.
        return getUnfinishedTasks().size();
    }

    /**
     * Return unfinished tasks
     *
     * @return List object. Can not be null.
     */
    public List<DownloadTask> getUnfinishedTasks() {
        List<DownloadTask> unfinished = new ArrayList<>();
        List<VideoDownObject> list = getDownloadList();
        for (int i = 0; i < list.size(); i++) {
            // Any status other than FINISHED counts, paused and failed ones included.
            if (list.get(i).status != DownloadStatus.FINISHED) {
                unfinished.add(toTaskInfo(list.get(i)));
            }
        }
        return unfinished;
    }
    /**
     * 根据task的下载状态进行处理
     */
    public class InnerListener implements DownloadListener2<VideoDownObject> {

        /**
         * Reports "200" to the proxy where onError reports the error code, then merges state,
         * swaps the progress notification for a completion one and shows a toast.
         */
        @Override
        public void onComplete(VideoDownObject download) {
            DebugLog.d(TAG14, download.fileName+"onComplete");
            DownloadListenerProxy.getInstance().onDownloadProgress(download.aId,download.mediaType,download.cardType,download.downloadUrl, "200");

            updateTaskStatus(download, 0);

            DownloadNotifier.getInstance(context).cancelDownloadingNotification();
            DownloadNotifier.getInstance(context).showCompleteNotification(download);
            PromptHolder.getInstance().show(context, context.getString(R.string.kg_download_video_finish));

        }

        /**
         * The list is reloaded first, so it is current before checkAndDownload runs.
         */
        @Override
        public void onPrepare() {
            DebugLog.d(TAG14, "onPrepare");
            // 刷新列表
            reloadTasks();
            // 检查下载任务
            checkAndDownload(null, context, false, true);
        }

        @Override
        public void onStart(VideoDownObject download) {
            DebugLog.d(TAG14, "onStart status == " + download.status.ordinal());
            updateTaskStatus(download, 0);
            DownloadNotifier.getInstance(context).showDownloadingProgress(download);
        }

        /**
         * Same merge as onStart, but shows the state notification instead of progress.
         */
        @Override
        public void onStatusChanged(VideoDownObject download) {
            DebugLog.d(TAG14, "onStart status == " + download.status.ordinal());
            updateTaskStatus(download, 0);
            DownloadNotifier.getInstance(context).showDownloadStateNotification(download);
        }

        /**
         * The proxy receives errorCode in the slot where onComplete passes "200".
         */
        @Override
        public void onError(VideoDownObject download) {
            DebugLog.d(TAG14, download.fileName+"on error"+download.errorCode);
            // 回调将失败原因返回, key == 0
            int key = 0;
            String errorMsg = download.errorCode;
            DownloadListenerProxy.getInstance().onDownloadProgress(download.aId,download.mediaType,download.cardType,download.downloadUrl, errorMsg);
            updateTaskStatus(download, key);
        }

        /**
         * Listeners get 4619 with a null task even when download is null; tasks are disabled and
         * paused with reason 9 only when a task object comes with the callback.
         */
        @Override
        public void onSDFull(VideoDownObject download) {
            DebugLog.d(TAG14, "onSDFull");
            if (downloader == null) {
                return;
            }

            DebugLog.d(TAG14, "onNetworkWifi>>>hasTaskRunning");
            notifyStatusChanged(null,4619);
            if (download != null) {

                setAllTasksEnabled(false);
                pauseAbnormalTasks(9);
                // errorCode is set on the callback's object after pausing; reloadTasks then takes
                // a fresh list from the manager.
                download.errorCode = "-1008";
                reloadTasks();
            }
            // Shows the storage-full dialog when an Activity is bound.
            if (dialogHelper != null) {
                dialogHelper.isQueueNotFull();
            }
        }

        // 进度
        @Override
        public void onDownloading(VideoDownObject download) {
            // A null download is ignored before the counter reset and the merge.
            if (download == null) {
                return;
            }
            downloadCounter=0;
            DebugLog.d(TAG14, "onDownloading status == " + download.status.ordinal());
            updateTaskStatus(download, 0);
            DownloadNotifier.getInstance(context).showDownloadingProgress(download);
        }

        @Override
        public void onPauseAll() {
            DebugLog.d(TAG14, "onPauseAll == ");
            reloadTasks();
        }

        @Override
        public void onNoNetwork() {
            DebugLog.d(TAG14, "onNoNetwork");
            if (downloader == null) {
                return;
            }
            int unfinishedCount = getUnfinishedCount();

            if (unfinishedCount > 0) {

                setAllTasksEnabled(false);
                pauseAbnormalTasks(7);
                notifyStatusChanged(null,4620);
                if (dialogHelper != null) {
                    dialogHelper.getTaskCount();
                }
            }

        }

        /**
         * Sends 4617 whether or not tasks exist; isDownloading has an empty body, so no dialog
         * appears.
         */
        @Override
        public void onNetworkWifi() {
            DebugLog.d(TAG14, "onNetworkWifi");
            if (downloader == null) {
                return;
            }
            DebugLog.d(TAG14, "onNetworkWifi>>>hasTaskRunning");
            notifyStatusChanged(null,4617);
            if (dialogHelper != null) {
                dialogHelper.isDownloading();
            }
        }

        /**
         * With unfinished tasks: disables all, pauses with reason 8, sends 4618, and isQueueEmpty
         * may offer to re-enable downloads over mobile data.
         */
        @Override
        public void onNetworkNotWifi() {
            DebugLog.d(TAG14, "onNetworkNotWifi");
            if (downloader == null) {
                return;
            }
            int unfinishedCount = getUnfinishedCount();

            if (unfinishedCount > 0) {

                setAllTasksEnabled(false);
                pauseAbnormalTasks(8);
                notifyStatusChanged(null,4618);

                if (dialogHelper != null) {
                    dialogHelper.isQueueEmpty();
                }
            }
        }

        @Override
        public void onBusy() {

        }

        @Override
        public void onIdle() {

        }

        @Override
        public void onCancelNetwork() {
            DownloadNotifier.getInstance(context).cancelNetworkNotification();
        }

        /**
         * The else branch also runs when storage is unmounted but nothing is unfinished, and then
         * too it clears the network notification.
         */
        @Override
        public void onStateChanged(boolean isMounted) {
            if (!isMounted
                    && getUnfinishedCount() > 0) {
                DownloadNotifier.getInstance(context).showStorageRemovedNotification();
            } else {
                DownloadNotifier.getInstance(context).cancelNetworkNotification();
            }
        }

        /**
         * 任务单一更新
         *
         * @param download
         * @param status
         */
        private void updateTaskStatus(VideoDownObject download, int status) {
            // Lookup uses equals on the list entries. An object not in tasks is ignored and no
            // 4613 notification goes out. The status argument is not used; fields are merged by
            // task.downloadUrl.
            synchronized (tasks) {
                // The entry held in tasks is updated in place, so the list is not rebuilt for a
                // single-task change.
                int position = tasks.indexOf(download);
                if (position == -1){
                    return;
                }
                DownloadObject task = tasks.get(position);
                task.updateFrom(download);
            }
            DebugLog.w(TAG14, " " + "InnerListener :  downloadStatus == " + download.status);
            // Notifies outside the lock, and passes the callback's object rather than the merged
            // list entry.
            notifyStatusChanged(download,4613);

        }

        /**
         * list and key are only logged; the reload pulls the whole list from the manager anyway.
         */
        @Override
        public void onUpdate(List<VideoDownObject> list, int key) {
            DebugLog.d(TAG14, "onUpdate key:" + key);
            if (list != null) {
                DebugLog.d(TAG14, "onUpdate:" + list.size());
            }
            if (downloader == null) {
                return;
            }
            reloadTasks();
        }

        /**
         * The parameter hides the tasks field and is not read; the list is refreshed as a whole.
         */
        @Override
        public void onDelete(List<VideoDownObject> tasks) {
            DebugLog.e(TAG14, " ==>>onDelete "+(downloader==null));
            if (downloader == null) {
                return;
            }
            reloadTasks();
            notifyStatusChanged(null,4616);
            DownloadNotifier.getInstance(context).cancelDownloadingNotification();
        }

        /**
         * Wraps getting and refresh all download getList to a single method.
         */
        private void reloadTasks() {
            // Requires downloader to be set; the filter does not run here but on the next
            // getDownloadList call.
            tasks = downloader.getAllTasks();
            // 过滤待下载 排队中 准备中的任务
            filterPending = true;
            notifyStatusChanged(null,4614);
        }

        @Override
        public void onTasksLoaded(List<VideoDownObject> tasks) {
            if (downloader == null) {
                return;
            }
            reloadTasks();
            // 4609 goes to the inherited handler with no payload; onTasksRefreshed sends the same
            // code with the refreshed list attached.
            handler.obtainMessage(4609, null).sendToTarget();
        }

        @Override
        public void onTasksRefreshed(List<VideoDownObject> tasks) {
            reloadTasks();
            Message msg = handler.obtainMessage(4609, null);
            msg.obj = tasks;
            msg.sendToTarget();
        }
    }
    /**
     * Converts once and hands the same DownloadTask, or null for list-level events, to every
     * listener. Key order is unspecified, and the HashMap's iterator is fail-fast, so a listener
     * that adds or removes listeners inside onTaskProgress causes a
     * ConcurrentModificationException.
     */
    public void notifyStatusChanged(DownloadObject vodObject,int what) {
        DownloadTask taskInfo = toTaskInfo(vodObject);
        for (Map.Entry<String, app.download.component.DownloadNotifier> entry : statusListeners.entrySet()) {
            DebugLog.w(TAG14, " handlerMessageRefreshUI notifyDownloadStatusChanged key = " + entry.getKey()+" , what = "+ what+ " ,apk = " + taskInfo);
            app.download.component.DownloadNotifier statusListener = entry.getValue();
            statusListener.onTaskProgress(taskInfo,what);
        }
    }
    /**
     * No completion callback is passed.
     */
    public void removeDownloadTasks(List<DownloadObject> ads, boolean delete) {
        removeDownloadTaskAsync(ads, null, delete);
    }

    /**
     * Does nothing when no manager is attached.
     */
    public void setTaskStatus(VideoDownObject task, int status) {
        DebugLog.d(TAG14, "setTaskStatus");
        if (downloader != null) {
            downloader.setTaskStatus(task, status);
        }
    }
    /**
     * Scans without stopping, so with duplicate ids the last match wins; null when none matches.
     * Reads tasks directly, without running a pending filter.
     */
    public VideoDownObject findTaskById(String taskId) {
        VideoDownObject find = null;
        for (int i = 0; i < tasks.size(); i++) {
            VideoDownObject task = tasks.get(i);
            if (task.getId().equals(taskId)) {
                find = task;
            }
        }
        return find;
    }
    //异步删除下载对象
    public void removeDownloadTaskAsync(final List<DownloadObject> ads,
                                        final RemoveCallback removeCallback, final boolean removeFiles) {
        // ads.size() is read on the calling thread, so ads must not be null.
        DebugLog.d(TAG14, "VideoDownloadController-->removeDownloadTaskAsync : " + ads.size());
        new AsyncTask2<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                final List<VideoDownObject> downop = new ArrayList<>();
                for (DownloadObject object : ads) {
                    // Every element must be a VideoDownObject, or the cast throws inside the
                    // background work.
                    downop.add((VideoDownObject) object);
                }
                DebugLog.d(TAG14, "VideoDownloadController-->: " + downop.size());
                deleteTasks(downop, removeFiles);
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (removeCallback != null) {
                    // Runs once deletion has finished; a null callback is skipped.
                    removeCallback.onRemoveFinished();
                }
            }

        }.execute();
    }

    public void removeListener(String key) {
        statusListeners.remove(key);
    }
    /**
     * 绑定一个acitivity这边只接收activity做提示框使用
     *
     * @param activity
     */
    public void bindActivity(Activity activity) {
        // One DialogHelper lives for the controller; later calls only retarget it, and passing
        // null clears the reference so prompts are skipped.
        DebugLog.d(TAG14, "registerIEnvironmentCall:" + activity);
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(activity);
        } else {
            // 刷新
            dialogHelper.setActivity(activity);
        }
    }

    /**
     * Holds the Activity through a WeakReference so the controller does not keep it alive; each
     * prompt method returns silently when the reference is missing or cleared.
     */
    public static class DialogHelper implements TaskEventListener {
        public WeakReference<Activity> activityRef;

        public DialogHelper(Activity context) {
            // A null Activity leaves activityRef null.
            if (context == null) {
                return;
            }
            activityRef = new WeakReference<Activity>(context);
        }

        public void setActivity(Activity activity) {
            if (activity == null) {
                this.activityRef = null;
                return;
            }
            this.activityRef = new WeakReference<Activity>(activity);
        }


        @Override
        public void isQueueEmpty() {
            if (activityRef == null) {
                return;
            }

            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            boolean isOnlyDownloadInWifi = DownloadSpTools.getInstance().getBoolean(
                    "setting_only_download_in_wifi",
                    false);
            // The condition reduces to wifi-only OR mobile network. Example: setting off on Wi-Fi
            // returns with no dialog; setting off on mobile shows it.
            if (isOnlyDownloadInWifi || (!isOnlyDownloadInWifi && AppContext.isMobileNetwork())) {
                // 仅WiFi下载或当前为移动网络时弹出提示
            } else {
                return;
            }

            // The mobile tip flag is switched off before the dialog is shown.
            AppContext.setMobileTipEnabled(false);
            DialogUtils.showDialog(activity, AppContext.getContext().getResources().getString(R.string.kg_down_mobile_net_download_tips),
                    AppContext.getContext().getResources().getString(R.string.kg_down_yes), AppContext.getContext().getResources().getString(R.string.kg_down_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Acts on the controller reached through AppContext, not on a
                            // reference held by this helper.
                            AppContext.getDownloadManager().getDownloadController().setAllTasksEnabled(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //点击否禁用下载开关
                            AppContext.getDownloadManager().getDownloadController().setAllTasksEnabled(false);
                            // Pause reason 8 matches the one onNetworkNotWifi uses.
                            AppContext.getDownloadManager().getDownloadController().pauseAbnormalTasks(8);
                        }
                    }, null, null);
        }

        @Override
        public void getTaskCount() {
            if (activityRef == null) {
                return;
            }

            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // A single acknowledge button, and both handlers have empty bodies, so the dialog only
            // closes.
            DialogUtils.showDialog(activity, activity.getResources().getString(R.string.kg_down_net_error_tips), activity.getResources().getString(R.string.kg_down_know),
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

        @Override
        public void isQueueNotFull() {
            if (activityRef == null) {
                return;
            }

            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Text comes from the AppContext's resources here, while getTaskCount uses the
            // Activity's; both handlers have empty bodies.
            DialogUtils.showDialog(activity, AppContext.getContext().getResources().getString(R.string.kg_down_sdcard_is_full_error_tips),
                    AppContext.getContext().getResources().getString(R.string.kg_down_know), null, new DialogInterface.OnClickListener() {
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
         * Empty body, so onNetworkWifi shows no prompt.
         */
        @Override
        public void isDownloading() {
        }
    }

    public interface ListListener {
        public void onTasksChanged(List<VideoDownObject> apkDownloads);
    }

    /**
     * removeDownloadTaskAsync calls it once, after deleteTasks returns.
     */
    public interface RemoveCallback {
        void onRemoveFinished();
    }
}
