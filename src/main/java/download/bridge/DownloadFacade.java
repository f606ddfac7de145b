package download.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.download.component.DownloadCallback;
import app.download.component.DownloadManager2;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;

import app.download.notification.ApkDownloadNotifier;

import app.download.store.DownloadDbManager;

import app.download2.DownloadStorage;

import app.download3.ApkDownloadController;
import app.download3.ShortVideoDownloadController;
import app.download3.VideoDownloadController;

import app.prefs3.AppContextProvider;

import app.task.ResourceInfo;

import com.mirovex.commponent.download.DownloadStatus;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.ShortVideoObject;
import com.download.v1.bean.VideoDownObject;

import app.AppContext;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.lab.cache.StorageUtil;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * 下载功能外观类
 * 为下载相关操作提供统一的入口
 */
public class DownloadFacade implements DownloadManager2 {
    /**
     * 检查短视频下载任务是否存在
     * @param taskId 内容唯一标识
     * @return 是否存在
     */
    @Override
    public boolean isDownloaded(String taskId) {
        // A short-video task in any status, not only finished, returns true; isFileExists makes
        // the same check.
        taskId = DownloadObject.normalizeId(taskId);
        return AppContext.getManager().getShortVideoController().findById(taskId) != null;
    }

    /**
     * 添加下载任务监听器
     * @param taskId 内容唯一标识
     * @param listener 监听器
     */
    @Override
    public void registerNotifier(String taskId, DownloadNotifier listener) {
        // Goes to the video controller with the raw id. replaceNotifier and unregisterNotifier do
        // the same for the APK and short-video controllers.
        AppContext.getManager().getVideoController().addListener(taskId, listener);
    }

    /**
     * 获取视频下载列表中的任务数量
     */
    @Override
    public int getMaxTaskCount() {
        // Counts finished video downloads, not all tasks, and returns 0 when the video controller
        // is missing.
        if (AppContext.getManager().getVideoController() != null) {
            return AppContext.getManager().getVideoController().getFinishedDownloadList().size();
        }
        return 0;
    }

    /**
     * 查找短视频下载任务
     * @param taskId 内容唯一标识
     * @return 下载任务信息
     */
    @Override
    public DownloadTask findTask(String taskId) {
        // Unlike getTaskByTaskId, this returns the task whatever its status.
        taskId = DownloadObject.normalizeId(taskId);
        DownloadObject obj = AppContext.getManager().getShortVideoController().findById(taskId);
        return obj == null ? null : ShortVideoDownloadController.toDownloadInfo(obj);
    }

    /**
     * Searches the APK controller by the raw package name and returns null when nothing matches.
     * getTaskByPackage, by contrast, passes even a null result to toTaskInfo.
     */
    @Override
    public DownloadTask findTaskByPackage(String packageName) {
        DownloadObject obj = AppContext.getManager().getApkController().findTaskById(packageName);
        return obj == null ? null : ApkDownloadController.toTaskInfo(obj);
    }

    /**
     * @param taskId 内容ID
     */
    @Override
    public void startTaskById(String taskId){
        // Detaches the video controller's listener registered under the raw id; nothing else is
        // called.
        AppContext.getManager().getVideoController().removeListener(taskId);
    }

    /**
     * Returns whatever the APK controller's updateProgress reports for the normalized id and
     * state.
     */
    @Override
    public boolean isTaskAtState(String taskId, int state) {
        taskId = DownloadObject.normalizeId(taskId);
        return AppContext.getManager().getApkController().updateProgress(taskId, state);
    }

    /**
     * 设置下载状态
     *
     * @param taskId         内容唯一标识
     * @param downloadStatus 下载状态
     * @return 是否找到任务
     */
    @Override
    public boolean matchesStatus(String taskId, DownloadStatus downloadStatus) {
        // Only the status field of the in-memory APK object is assigned, and this method writes
        // nothing to DownloadDbManager. Returns false when no APK task has that raw id.
        DownloadObject object = AppContext.getManager().getApkController().findTaskById(taskId);
        if (object != null) {
            object.status = downloadStatus;
            return true;
        }
        return false;

    }

    /**
     * Clears and closes the APK download notifier; cancelAll makes the identical call.
     */
    @Override
    public void reloadTasks() {
        ApkDownloadNotifier.getInstance(AppContextProvider.getContext()).clearAndClose();
    }

    /**
     * 获取文件路径
     * @param taskId 内容ID
     * @return  路径
     */
    @Override
    public String[] getFilePaths(String taskId) {
        // Reads the ResourceInfo stored under the raw id through DownloadDbManager.legacyOperator.
        // The result has three entries, in the order videoInfo, recommendInfo, commentInfo, or is
        // null when no record exists.
        ResourceInfo info = DownloadDbManager.legacyOperator.getCacheInfo(taskId);
        return info == null ? null : new String[]{info.videoInfo,info.recommendInfo,info.commentInfo};
    }

    /**
     * 获取APK未完成任务数量
     */
    @Override
    public int getRetryCount() {
        // Counts unfinished APK tasks, and returns 0 when there is no APK controller.
        if (AppContext.getManager().getApkController() != null) {
            return AppContext.getManager().getApkController().getUnfinishedTasks().size();
        }
        return 0;
    }

    /**
     * @return  存储空间是否已满
     */
    @Override
    public boolean isAutoDownloadEnabled() {
        // Returns the SD-full check for the app context, so true means storage is full.
        return StorageUtil.isSDFull(AppContextProvider.getContext());
    }

    /**
     * 下载根路径
     * @param context 应用上下文
     * @return 下载路径
     */
    @Override
    public String getDownloadDir(Context context) {
        return DownloadStorage.getDownloadDir(context);
    }

    /**
     * 刷新短视频任务
     */
    @Override
    public void refreshTasks() {
        // Refreshes only the short-video controller.
        AppContext.getManager().getShortVideoController().refresh();
    }

    /**
     * @param taskId  任务ID
     */
    @Override
    public void clearTask(String taskId) {
        // Removes the short-video status listener for the raw id. It is the counterpart of
        // unregisterNotifier and getNotifier.
        AppContext.getManager().getShortVideoController().removeStatusListener(taskId);
    }

    /**
     * 获取已完成视频的下载路径和播放时长，未找到时查询短视频
     * @param taskId 任务唯一标识
     * @return 路径和播放时长
     */
    @Override
    public String[] queryUrls(String taskId) {
        // Looks in the video controller first: a FINISHED video task with a path yields {path,
        // playDuration}, for example {"/d/a.mp4", "120"}. Otherwise the original id is handed to
        // getShortDownloadPath, which normalizes it again and may return null.
        String normalizedId = DownloadObject.normalizeId(taskId);
        DownloadObject object = AppContext.getManager().getVideoController().findTaskById(normalizedId);
        String path = null;
        if (object != null && object.status == DownloadStatus.FINISHED) {
            path = object.getFilePath();
        }
        DebugLog.e("TAG", " getDownLoadPathById : " + (object == null ? "null" : object.playDuration) + " path : " + path);
        return path == null ? getShortDownloadPath(taskId) : new String[]{path,""+object.playDuration};
    }

    /**
     * 异步移除短视频下载任务
     * @param taskId 任务ID
     * @param callback 回调
     */
    @Override
    public void removeListener(final String taskId, final DownloadCallback callback) {
        // Asynchronous: the callback, if any, receives the raw taskId only after the short-video
        // controller reports the removal. dismissTip performs the same removal without a callback.
        DebugLog.e("BaseWelcomeActivity", "removeShortVideoDownloadTaskAsync call taskId : " + taskId);
        AppContext.getManager().getShortVideoController().removeTaskById(taskId, new ShortVideoDownloadController.RemoveCallback() {
            @Override
            public void onRemoved() {
                if (callback != null)
                    callback.onSuccess(taskId);
                DebugLog.e("BaseWelcomeActivity", "removeShortVideoDownloadTaskAsync success taskId : " + taskId);
            }
        });
    }

    /**
     * 检查视频下载任务是否存在
     * @param fileName 文件名
     * @return 是否存在
     */
    @Override
    public boolean isInstalled(String fileName) {
        // Checks the video controller for the normalized value, in any status.
        fileName = DownloadObject.normalizeId(fileName);
        return AppContext.getManager().getVideoController().findTaskById(fileName) != null;
    }

    /**
     * 是否后台下载
     * @return 后台下载状态
     */
    @Override
    public boolean isBackgroundDownload() {
        return AppContext.isBackgroundDownload();
    }

    /**
     * 根据任务ID获取已完成短视频的路径和播放时长
     * @param taskId 任务ID
     * @return 路径和播放时长
     */
    @Override
    public String[] getTaskFiles(String taskId) {
        // Makes the same lookup as getShortDownloadPath, but returns null early for a null or
        // empty id and does no logging.
        if (TextUtils.isEmpty(taskId)) {
            return null;
        }
        taskId = DownloadObject.normalizeId(taskId);
        DownloadObject object = AppContext.getManager().getShortVideoController().findById(taskId);
        String path = null;
        if (object != null && object.status == DownloadStatus.FINISHED) {
            path = object.getFilePath();
        }
        return path != null ? new String[]{path, "" + object.playDuration} : null;
    }

    /**
     * 批量添加短视频下载任务
     */
    @Override
    public void startBatch(Context context, boolean type, List<DownloadTask> packageNames, DownloadCallback listener) {
        // Passes the list to the short-video controller's addTasksAsync, with the flag after it.
        // Once loading finishes, the listener receives null, never the loaded list.
        AppContext.getManager().getShortVideoController().addTasksAsync(context, packageNames, type, new ShortVideoDownloadController.LoadCallback() {
            @Override
            public void onLoaded(List<ShortVideoObject> list) {
                if (listener != null)
                    listener.onSuccess(null);
            }
        });
    }

    /**
     * 设置下载监听器
     */
    @Override
    public void replaceNotifier(String taskId, DownloadNotifier listener) {
        // Registers the listener with the APK controller under the raw id.
        AppContext.getManager().getApkController().addListener(taskId, listener);
    }

    /**
     * 异步移除APK下载任务
     * @param taskId 任务ID
     */
    @Override
    public void addListener(String taskId, DownloadCallback listener) {
        // Removes at most one APK task asynchronously, passing the listener straight through and
        // true as the last argument. When the controller or the task is missing, nothing is
        // removed and the listener is never called.
        if (AppContext.getManager().getApkController() != null) {
            DownloadObject object = AppContext.getManager().getApkController().getTask(DownloadObject.normalizeId(taskId));
            if (object != null) {
                List<DownloadObject> tasks = new ArrayList<>();
                tasks.add(object);
                AppContext.getManager().getApkController().removeTasksAsync(tasks, listener, true);
            }
        }
    }

    /**
     * @param taskId  任务ID
     */
    @Override
    public void markFinished(String taskId) {
        // Detaches the APK controller's listener for the raw id.
        AppContext.getManager().getApkController().removeListener(taskId);
    }

    @Override
    public void setAutoInstall(boolean open) {
        AppContext.setAutoInstall(open);
    }

    /**
     * 获取全部APK下载任务
     * @return 下载任务列表
     */
    @Override
    public List<DownloadTask> getAllTasks() {
        // Converts every APK task with toTaskInfo into a new list. Returns null, not an empty
        // list, when the controller returns null.
        List<ApkDownloadObject> tasks = AppContext.getManager().getApkController().getTasks();
        if (tasks != null) {
            List<DownloadTask> list = new ArrayList<>();
            for (ApkDownloadObject object : tasks) {
                list.add(ApkDownloadController.toTaskInfo(object));
            }
            return list;
        }
        return null;
    }

    /**
     * @param packageName 任务ID
     * @return 下载任务
     */
    @Override
    public DownloadTask getTaskByPackage(String packageName) {
        // No null check here: the lookup result for the raw name, possibly null, goes straight to
        // toTaskInfo.
        return ApkDownloadController.toTaskInfo(AppContext.getManager().getApkController().findTaskById(packageName));
    }

    /**
     * 添加APK下载任务，回调结果列表非空时通知
     * @param context 上下文
     * @param downloadTask 下载任务
     * @param callback 监听
     */
    @Override
    public void resumeTask(Context context, DownloadTask downloadTask, DownloadCallback callback) {
        // The wrapping callback forwards only a non-empty List result, cast to ArrayList. Null,
        // non-list or empty results reach no one.
        AppContext.getManager().getApkController().addTask(context, downloadTask, new DownloadCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null && obj instanceof List){
                    ArrayList<DownloadTask> tasks = (ArrayList<DownloadTask>) obj;
                    if (!CollectionUtil.empty(tasks)) {
                        if (callback != null)
                            callback.onSuccess(tasks);
                    }
                }
            }
        });
    }

    @Override
    public List<DownloadTask> getPendingTasks() {
        // Returns the video controller's unfinished list, or null when the controller is missing.
        if (AppContext.getManager().getVideoController() != null) {
            return AppContext.getManager().getVideoController().getUnfinishedTasks();
        }
        return null;
    }

    @Override
    public int getActiveCount() {
        // Returns the size of that same unfinished video list, or 0 without a controller.
        if (AppContext.getManager().getVideoController() != null) {
            return AppContext.getManager().getVideoController().getUnfinishedTasks().size();
        }
        return 0;
    }

    @Override
    public List<DownloadTask> getFinishedTasks() {
        // Returns the finished video tasks; getMaxTaskCount returns the size of this list.
        if (AppContext.getManager().getVideoController() != null) {
            return AppContext.getManager().getVideoController().getFinishedDownloadList();
        }
        return null;
    }

    /**
     * 获取已完成短视频的下载路径和播放时长
     *
     * @param taskId 任务ID
     * @return 路径和播放时长
     */
    public String[] getShortDownloadPath(String taskId) {
        // Short-video counterpart of queryUrls, with no fallback. Only a FINISHED task with a
        // non-null path gives {path, playDuration}; anything else gives null.
        taskId = DownloadObject.normalizeId(taskId);
        DownloadObject object = AppContext.getManager().getShortVideoController().findById(taskId);
        String path = null;
        if (object != null && object.status == DownloadStatus.FINISHED) {
            path = object.getFilePath();
        }
        DebugLog.e("TAG", " getDownLoadPathById ShortDown : " + (object == null ? "null" : object.playDuration) + " path : " + path);
        return path != null ? new String[]{path,""+object.playDuration} : null;
    }

    @Override
    public int getCompletedCount() {
        // Counts finished short-video tasks, and returns 0 without a controller.
        if (AppContext.getManager().getShortVideoController() != null) {
            return AppContext.getManager().getShortVideoController().getFinishedTasks().size();
        }
        return 0;
    }

    /**
     * 批量异步移除APK下载任务
     */
    @Override
    public void updateTasks(List<DownloadTask> downloadTasks, DownloadCallback callback, boolean conflict) {
        // 查询所有id
        List<DownloadObject> tasks = new ArrayList<>();
        // Ids are normalized and missing APK tasks are skipped. Example: three tasks with two
        // found removes those two, yet the callback receives all three originals. With none found,
        // nothing runs and the callback is never called.
        for (DownloadTask task : downloadTasks) {
            DownloadObject object = AppContext.getManager().getApkController().getTask(DownloadObject.normalizeId(task.taskId));
            if (object != null) {
                tasks.add(object);
            }
        }
        if (!tasks.isEmpty()) {
            AppContext.getManager().getApkController().removeTasksAsync(tasks, new DownloadCallback() {
                @Override
                public void onSuccess(Object obj) {
                    if (callback != null)
                        callback.onSuccess(downloadTasks);
                }
            }, conflict);
        }
    }

    /**
     * 批量异步移除视频下载任务
     * @param context 上下文
     * @param downloadTasks 下载列表
     * @param callback 监听
     */
    @Override
    public void resumeTasks(Context context, List<DownloadTask> downloadTasks, DownloadCallback callback, boolean overwrite) {
        // 查询所有id
        List<DownloadObject> tasks = new ArrayList<>();
        // Follows the same pattern as updateTasks on the video controller. Found tasks are removed
        // asynchronously, the callback then receives the full input list, and an input with no
        // matches calls nothing.
        for (DownloadTask task : downloadTasks) {
            VideoDownObject object = AppContext.getManager().getVideoController().findTaskById(DownloadObject.normalizeId(task.taskId));
            if (object != null) {
                tasks.add(object);
            }
        }
        if (!tasks.isEmpty()) {
            AppContext.getManager().getVideoController().removeDownloadTaskAsync(tasks, new VideoDownloadController.RemoveCallback() {
                @Override
                public void onRemoveFinished() {
                    if (callback != null)
                        callback.onSuccess(downloadTasks);
                }
            }, overwrite);
        }
    }

    @Override
    public boolean hasTask(String taskId) {
        // True when the APK controller holds the normalized id, in any status.
        taskId = DownloadObject.normalizeId(taskId);
        DownloadObject obj = AppContext.getManager().getApkController().getTask(taskId);
        return obj != null;
    }

    @Override
    public void resumeAll() {
        // Resumes all short-video tasks when that controller exists; pauseAll calls its controller
        // without this check.
        if (AppContext.getManager().getShortVideoController() != null) {
            AppContext.getManager().getShortVideoController().resumeAllTasks();
        }
    }

    @Override
    public void pauseAll() {
        AppContext.getManager().getShortVideoController().pauseAllTasks();
    }

    @Override
    public void addTask(DownloadTask task) {
        // Pauses the APK task with the normalized id if present. The cast throws
        // ClassCastException if the stored object is not an ApkDownloadObject.
        String packageName = DownloadObject.normalizeId(task.taskId);
        DownloadObject obj = AppContext.getManager().getApkController().getTask(packageName);
        if (obj != null) {
            AppContext.getManager().getApkController().pauseTask((ApkDownloadObject) obj);
        }

    }

    @Override
    public void deleteTask(DownloadTask task) {
        // Resumes the APK task with the normalized id when one exists; absent ids are ignored.
        String taskId = DownloadObject.normalizeId(task.taskId);
        DownloadObject obj = AppContext.getManager().getApkController().getTask(taskId);
        if (obj != null) {
            AppContext.getManager().getApkController().resumeTask((ApkDownloadObject) obj);
        }
    }

    @Override
    public void removeTask(DownloadTask task) {
        // Resumes the matching video task, not an APK one; absent ids are ignored.
        String taskId = DownloadObject.normalizeId(task.taskId);
        VideoDownObject video = AppContext.getManager().getVideoController().findTaskById(taskId);
        if (video != null) {
            AppContext.getManager().getVideoController().resumeTask(video);
        }
    }

    @Override
    public void pauseTask(DownloadTask task) {
        // Pauses the matching video task; absent ids are ignored.
        String taskId = DownloadObject.normalizeId(task.taskId);
        VideoDownObject video = AppContext.getManager().getVideoController().findTaskById(taskId);
        if (video != null) {
            AppContext.getManager().getVideoController().pauseTask(video);
        }
    }

    @Override
    public boolean isPaused() {
        // True when the video controller reports no active download; false when the controller is
        // missing.
        if (AppContext.getManager().getVideoController() != null) {
            return !AppContext.getManager().getVideoController().isDownloading();
        }
        return false;
    }

    /**
     * 更新本地播放时长并保存
     * @param taskId 任务ID
     * @param duration 播放时长
     * @return 保存结果
     */
    @Override
    public int getTaskProgress(String taskId, int duration) {
        // Stores the new play duration on the video task, writes the record through
        // legacyOperator, and notifies the video controller with null and 4614. Returns the
        // database update count, or 0 when the task is unknown.
        taskId = DownloadObject.normalizeId(taskId);
        DownloadObject object = AppContext.getManager().getVideoController().findTaskById(taskId);
        if (object != null) {
            DebugLog.e("TAG", " updataLocalePlayDuration : " + object.getFileName() + " == " + duration);
            object.playDuration = duration;
            int updateCount = DownloadDbManager.legacyOperator.updateDownloadRecord(object);
            VideoDownloadController instance = AppContext.getManager().getVideoController();
            if (instance != null) {
                instance.notifyStatusChanged(null, 4614);
            }
            return updateCount;
        }
        return 0;
    }

    /**
     * 清除 下载任务
     * @param taskId 任务ID
     */
    @Override
    public void dismissTip(final String taskId) {
        // Removes the short-video task by raw id without waiting; no completion is reported.
        DebugLog.e("BaseWelcomeActivity", "removeShortVideoDownloadTaskAsync taskId : " +taskId);
        AppContext.getManager().getShortVideoController().removeTaskById(taskId, null);
    }

    @Override
    public DownloadNotifier getListenerFor(String packageName) {
        // Returns the APK listener stored for the raw name; getNotifierFor and getNotifier read
        // the video and short-video listeners.
        return AppContext.getManager().getApkController().getListener(packageName);
    }

    @Override
    public DownloadNotifier getNotifierFor(String taskId) {
        return AppContext.getManager().getVideoController().getListener(taskId);
    }

    /**
     * 缓存根路径
     * @param context 应用上下文
     * @return 路径
     */
    @Override
    public String getCacheDir(Context context) {
        return DownloadStorage.getFriendCacheDir(context);
    }

    /**
     * 获取下载监听器
     * @param taskId 任务ID
     * @return 下载监听器
     */
    @Override
    public DownloadNotifier getNotifier(String taskId) {
        return AppContext.getManager().getShortVideoController().getStatusListener(taskId);
    }

    /**
     * 添加下载任务
     * @param context 应用上下文
     * @param downloadTask 下载任务
     * @param callback 回调
     */
    @Override
    public void startDownload(Context context, DownloadTask downloadTask, DownloadCallback callback) {
        // Stops silently when there is no video controller. Otherwise the callback is filtered as
        // in resumeTask, firing only with a non-empty list.
        if (AppContext.getManager().getVideoController() == null){
            return;
        }
        AppContext.getManager().getVideoController().loadDownloadTasks(context, downloadTask, new DownloadCallback() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null && obj instanceof List){
                    ArrayList<DownloadTask> tasks = (ArrayList<DownloadTask>) obj;
                    if (!CollectionUtil.empty(tasks)) {
                        if (callback != null)
                            callback.onSuccess(tasks);
                    }
                }
            }
        });
    }

    /**
     * 设置短视频下载监听器
     */
    @Override
    public void unregisterNotifier(String packageName, DownloadNotifier listener) {
        // Registers the listener with the short-video controller; nothing is removed.
        AppContext.getManager().getShortVideoController().addStatusListener(packageName, listener);
    }

    @Override
    public void setWifiOnly(boolean wifiOnly) {
        // Passes the flag to the APK controller's removeAllUnfinished, and does nothing without a
        // controller.
        if (AppContext.getManager().getApkController() != null) {
            AppContext.getManager().getApkController().removeAllUnfinished(wifiOnly);
        }
    }

    /**
     * 批量异步移除短视频下载任务
     * @param tasks  任务
     * @param callback 监听
     */
    @Override
    public void startDownloads(Context context, List<DownloadTask> tasks, DownloadCallback callback, boolean overwrite) {
        // 查询所有id
        List<DownloadObject> shortTasks = new ArrayList<>();
        // Short-video version of updateTasks: found tasks are removed asynchronously with
        // overwrite passed on. The callback receives the full input list, and an input with no
        // matches calls nothing.
        for (DownloadTask apkDownloadTaskBean : tasks) {
            DownloadObject object = AppContext.getManager().getShortVideoController().findById(DownloadObject.normalizeId(apkDownloadTaskBean.taskId));
            if (object != null) {
                shortTasks.add(object);
            }
        }
        if (!shortTasks.isEmpty()) {
            AppContext.getManager().getShortVideoController().removeTasksAsync(shortTasks, new ShortVideoDownloadController.RemoveCallback() {
                @Override
                public void onRemoved() {
                    if (callback != null)
                        callback.onSuccess(tasks);
                }
            }, overwrite);
        }
    }

    /**
     * 移除指定类型的短视频任务
     * @param type 类型
     */
    @Override
    public void setRetryLimit(int type) {
        // Fetches the short-video tasks of the given type and removes them asynchronously without
        // a callback. A null or empty result skips the call.
        List<DownloadObject> pendingTasks = AppContext.getManager().getShortVideoController().getTasksByType(type);
        if (pendingTasks != null && !pendingTasks.isEmpty()) {
            AppContext.getManager().getShortVideoController().removeTasksAsync(pendingTasks, null, true);
        }
    }

    @Override
    public void bindActivity(Activity activity) {
        // Hands the activity to the shared manager.
        AppContext.getManager().bindActivity(activity);
    }

    @Override
    public boolean isFileExists(String taskId) {
        taskId = DownloadObject.normalizeId(taskId);
        return AppContext.getManager().getShortVideoController().findById(taskId) != null;
    }

    @Override
    public void cancelAll() {
        ApkDownloadNotifier.getInstance(AppContextProvider.getContext()).clearAndClose();
    }

    @Override
    public DownloadTask getTaskByFile(String apkPath) {
        // Looks up the APK task by the raw value through getTaskByTaskId and converts it,
        // including a null result.
        return ApkDownloadController.toTaskInfo(AppContext.getManager().getApkController().getTaskByTaskId(apkPath));
    }

    @Override
    public DownloadTask getTaskByUrl(String downloadUrl) {
        // Normalizes the URL like an id before the APK lookup, then converts the result, including
        // a null one.
        String s = DownloadObject.normalizeId(downloadUrl);
        DownloadObject apkDownloadObject = AppContext.getManager().getApkController().getTask(s);
        return ApkDownloadController.toTaskInfo(apkDownloadObject);
    }


    /**
     * 查询已完成的短视频任务
     * @param taskId 任务ID
     * @return 下载任务信息
     */
    @Override
    public DownloadTask getTaskByTaskId(String taskId) {
        // Returns only FINISHED short-video tasks; any other status gives null, as does an unknown
        // id.
        taskId = DownloadObject.normalizeId(taskId);
        DownloadObject obj = AppContext.getManager().getShortVideoController().findById(taskId);
        return obj == null || obj.status != DownloadStatus.FINISHED ? null : ShortVideoDownloadController.toDownloadInfo(obj);
    }
}
