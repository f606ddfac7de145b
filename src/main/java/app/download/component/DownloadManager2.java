/*
 * Defines the contract of the download manager component, exposed as an AppLikeProvider. Tasks can
 * be looked up by task id, uid, feed number, download URL, local file or package name, and listed
 * as all, finished or pending. Callers drive the task lifecycle with start, batch start, pause,
 * resume, cancel, remove and delete commands. Settings cover the retry limit, wifi-only
 * downloading and auto-install. Observers are registered by key: DownloadCallback instances
 * through add and remove listener calls, and DownloadNotifier instances through the register,
 * replace and unregister notifier calls.
 */
package app.download.component;

import android.app.Activity;
import android.content.Context;

import com.mirovex.commponent.download.DownloadStatus;

import java.util.List;

import component.AppLikeProvider;

/**
 * 下载管理类
 */
public interface DownloadManager2 extends AppLikeProvider {

    /**
     * 查找下载任务
     */
    DownloadTask findTask(String feedNum);

    /**
     * 获取下载任务
     */
    DownloadTask getTaskByTaskId(String key);

    /**
     * The apk download of that package (apk tasks are kept under their package name), null when there is none.
     */
    DownloadTask findTaskByPackage(String packageName);

    /**
     * Keyed by the same feedNum string as findTask and getFilePaths, and returns an array.
     */
    String[] queryUrls(String feedNum);

    /**
     * Takes a key string, like getTaskByTaskId, and returns an array of file entries.
     */
    String[] getTaskFiles(String key);

    /**
     * 是否已经下载
     */
    boolean isDownloaded(String videoId);

    /**
     * 获取下载任务目录
     */
    String getDownloadDir(Context context);

    /**
     * 更新下载任务
     */
    void updateTasks(final List<DownloadTask> tasks, final DownloadCallback callback, boolean refresh);

    /**
     * 获取文件路径
     */
    String[] getFilePaths(String feedNum);

    /**
     * 获取已完成任务
     */
    List getFinishedTasks();

    /**
     * 获取未完成任务
     */
    List getPendingTasks();

    /**
     * 重新加载任务
     */
    void reloadTasks();

    /**
     * 刷新任务
     */
    void refreshTasks();

    /**
     * 启动多个下载任务
     */
    void startDownloads(Context context, List<DownloadTask> waitingTasks, DownloadCallback callback, boolean needrefresh);

    /**
     * 开始一个下载任务
     */
    void startDownload(Context context, DownloadTask task, DownloadCallback callback);

    /**
     * 根据任务ID启动下载任务
     */
    void startTaskById(String taskId);


    /**
     * 批量提交下载任务
     */
    void startBatch(Context context, boolean wifiOnly, List<DownloadTask> tasks, DownloadCallback callback);

    /**
     * 全部取消
     */
    void cancelAll();

    /**
     * 移除某个任务
     */
    void removeTask(DownloadTask task);


    /**
     * 暂停任务
     */
    void pauseTask(DownloadTask task);

    /**
     * 删除任务
     */
    void deleteTask(DownloadTask task);

    /**
     * 获取下载列表
     */
    List<DownloadTask> getAllTasks();


    /**
     * 恢复全部任务
     */
    void resumeAll();


    /**
     * 获取当前活跃的下载任务个数
     */
    int getActiveCount();

    /**
     * 获取最大下载任务数
     */
    int getMaxTaskCount();

    /**
     * 暂停所有
     */
    void pauseAll();

    /**
     * 是否为暂停态
     */
    boolean isPaused();

    /**
     * 恢复下载任务
     */
    void resumeTask(Context context, DownloadTask task, DownloadCallback callback);

    /**
     * 用于恢复任务
     */
    void resumeTasks( Context context, List<DownloadTask> waitingTasks, DownloadCallback callback, boolean needrefresh);

    /**
     * 是否包含该任务
     */
    boolean hasTask(String uid);

    /**
     * 添加一个任务到列表
     */
    void addTask(DownloadTask task);

    /**
     * 标记任务完成
     */
    void markFinished(String uid);

    /**
     * 清除一个任务
     */
    void clearTask(String uid);

    /**
     * 文件是否已存在
     */
    boolean isFileExists(String fileUri);

    /**
     * 获取允许的重新下载次数
     */
    int getRetryCount();

    /**
     * 设置允许的重新下载次数
     */
    void setRetryLimit(int max);

    /**
     * 设置是否仅在wifi下下载
     */
    void setWifiOnly(boolean wifiOnly);

    /**
     * 是否已安装
     */
    boolean isInstalled(String packageName);

    /**
     * 设置下载管理上下文 activity
     */
    void bindActivity(Activity activity);

    /**
     * 根据下载地址获取下载项目
     */
    DownloadTask getTaskByUrl(String downloadUrl);

    /**
     * 根据本地地址获取下载项目
     */
    DownloadTask getTaskByFile(String filePath);

    /**
     * 根据包名获取下载项目
     */
    DownloadTask getTaskByPackage(String packageName);

    /**
     * Takes a single String argument, which is not an Android Context despite the parameter name.
     */
    void dismissTip(String context);

    /**
     * 增加listener
     */
    void addListener(String uid, DownloadCallback analytics);

    /**
     * 移除listener
     */
    void removeListener(String uid, DownloadCallback obj);

    /**
     * 获取通知器
     */
    DownloadNotifier getNotifier(String callback);

    /**
     * 注册通知器
     */
    void registerNotifier(String uid, DownloadNotifier analytics);

    /**
     * 获取通知器
     */
    DownloadNotifier getNotifierFor(String pageId);

    /**
     * 获取通知器
     */
    DownloadNotifier getListenerFor(String pageId);

    /**
     * 替换通知器
     */
    void replaceNotifier(String category, DownloadNotifier notifier);

    /**
     * 注销通知器
     */
    void unregisterNotifier(String taskId, DownloadNotifier notifier);

    /**
     * 获取完成任务的数量
     */
    int getCompletedCount();

    /**
     * 任务是否处于该状态
     */
    boolean matchesStatus(String taskId, DownloadStatus token);

    /**
     * 获取缓存地址
     */
    String getCacheDir(Context context);

    /**
     * 任务是否处于该状态
     */
    boolean isTaskAtState(String taskId, int status);

    /**
     * 获取下载进度
     */
    int getTaskProgress(String feedNum, int status);

    /**
     * 设置是否自动安装
     */
    void setAutoInstall(boolean install);

    /**
     * 是否启用自动下载
     */
    boolean isAutoDownloadEnabled();

    /**
     * 是否后台下载
     */
    boolean isBackgroundDownload();
}
