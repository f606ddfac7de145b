/*
 * Manages APK downloads on top of BaseDownloader. It sets up a concurrent task manager that ranks
 * tasks by creation time, reads its running limit from AppConfig, and builds HTTP download tasks
 * from cached objects through a factory. Download objects live in taskCache, an id-keyed
 * ObservableList; both the comparator and the factory look tasks up there by name. Loading,
 * creating, deleting and updating records each become a store task on the apkOperator, enqueued on
 * the shared TaskScheduler. A preference listener, registered in the constructor and removed in
 * exit, stops or allows running on non-Wi-Fi networks when the Wi-Fi-only switch changes.
 */
package app.download4;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.download.v1.BaseDownloader;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.bean.DownloadObject;
import com.download.v1.utils.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

import task.Task;
import app.list.ObservableList;
import app.collection.Ranker;
import download.concurrent.ConcurrentTaskManager;
import prefs.AppConfig;
import app.AppContext;
import core.TaskCreator;
import app.download2.DownloadSpTools;
import app.download2.DownloadStorage;
import app.download2.NetworkUtils2;
import app.download.http.ApkHttpDownloadTask;
import app.download.store.AddOrUpdateRecordsTask;
import app.download.store.DeleteRecordsTask;
import app.download.store.DownloadDbManager;
import app.download.store.QueryRecordsTask;
import app.download.store.TaskScheduler;
import app.download.store.UpdateRecordsTask;
import app.task.TaskHolder;
import task.DownloadTask;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

/*
 * 管理下载器 【创建下载器 启动】
 */
public class ApkDownloader extends BaseDownloader<ApkDownloadObject> implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final String LOG_TAG = "ApkDownloader";
    /**
     * Shared scheduler: every persistence task in this class is enqueued on it, and each download
     * task the factory builds receives it too.
     */
    public TaskScheduler dispatcher;

    public ApkDownloader(Context context, TaskScheduler dispatcher) {
        super(new ConcurrentTaskManager<>());
        // Ranks two holders by the createTime of their cached objects, looked up by holder name.
        // It returns 1 when the first holder's object was created earlier than the second's and -1
        // otherwise, so it never returns 0. Example: createTime 100 against 200 gives 1; 200
        // against 100, or equal times, give -1.
        taskManager.setTaskComparator(new Ranker<TaskHolder<ApkDownloadObject>>() {
            @Override
            public int compare(TaskHolder<ApkDownloadObject> temp0, TaskHolder<ApkDownloadObject> bean0, TaskHolder<ApkDownloadObject> bean1) {
                // A missing cache or holder falls back to -1. taskCache is only assigned at the
                // end of this constructor, so this check also covers any ranking before then.
                if (null == taskCache || temp0 == null || bean0 == null) {
                    return -1;
                }
                DownloadObject downloadObject0 = taskCache.getById(temp0.getName());
                DownloadObject downloadObject1 = taskCache.getById(bean0.getName());
                // A holder whose name is not in the cache also ranks as -1.
                if (downloadObject0 == null || downloadObject1 == null) {
                    return -1;
                }
                return downloadObject0.createTime - downloadObject1.createTime < 0 ? 1 : -1;
            }
        });
        // The concurrency limit comes from the config key bb_apk_download_task_count and defaults
        // to 1, so APKs download one at a time unless configured otherwise.
        taskManager.setMaxRunning(
                AppConfig.getInstance().getInt("bb_apk_download_task_count", 1));

        this.context = context;
        this.dispatcher = dispatcher;
        taskManager.setTaskCreator(new ApkTaskFactory());
        // Registered here and unregistered in exit. Until exit, every change to the download
        // preferences reaches onSharedPreferenceChanged.
        DownloadSpTools.getInstance().getSP().registerOnSharedPreferenceChangeListener(this);

        // Holds the download objects keyed by getId. The factory returns null for any key missing
        // here, so an object must be in this cache before its task can be created.
        this.taskCache = new ObservableList<ApkDownloadObject>() {
            @Override
            public String getId(ApkDownloadObject object) {
                return object.getId();
            }

            @Override
            public String getType() {
                return "VIDEO";
            }
        };
    }

    @Override
    public void init() {
    }

    @Override
    public boolean isRunning() {
        return taskManager.isRunning();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the Wi-Fi-only switch is handled; changes to other keys are ignored.
        if (TextUtils.equals(key, "setting_only_download_in_wifi")) {
            final boolean flag = DownloadSpTools.getInstance().getBoolean("setting_only_download_in_wifi", false);
            final NetworkStatus ws = NetworkUtils2.getNetworkStatus(AppContext.getContext());
            // With no network at all, the switch change is not acted on here.
            if (NetworkStatus.OFF == ws) {
                return;
            }
            // 非 WiFi 网络下按“仅 WiFi 下载”开关暂停或恢复任务
            if (NetworkStatus.WIFI != ws) {
                // When the switch is turned on, auto running is disabled and all tasks are stopped
                // with state 8, the value loadFromPersistence assigns to PAUSING_NO_WIFI. When it
                // is turned off, auto running is enabled again. On Wi-Fi neither happens.
                setAutoRunning(!flag);
                if (flag) {
                    stopAllTasks(8);
                }
            }
        }
    }

    public void setTaskState(final int state) {
    }

    @Override
    public void pauseTasks() {
        super.pauseTasks();
        setTaskState(2);
    }

    @Override
    public void resumeTasks() {
        super.resumeTasks();
        setTaskState(1);
    }

    /**
     * Factory the task manager uses to turn a task key first into a holder and then into a
     * runnable task. Both steps read the current object from taskCache.
     */
    public class ApkTaskFactory implements TaskCreator<ApkDownloadObject> {
        @Override
        public TaskHolder<ApkDownloadObject> createTaskBean(String key) {
            // An unknown key yields null instead of a holder. The holder is given the object's
            // state as it is at this moment.
            DownloadObject bean = taskCache.getById(key);
            if (bean == null) {
                DebugLog.d(LOG_TAG, "createTaskBean  task ==null");
                return null;
            }

            return new TaskHolder<ApkDownloadObject>(key, bean.getState());
        }

        @Override
        public DownloadTask createDownloadTask(String taskId) {
            DebugLog.d(LOG_TAG, "createDownloadTask taskId:" + taskId);
            DownloadObject mBean = taskCache.getById(taskId);
            if (mBean == null) {
                DebugLog.d(LOG_TAG, "createDownloadTask mBean is null");
                return null;
            }
            DebugLog.d(LOG_TAG, "createDownloadTask downloadWay:" + mBean.downloadWay);

            // Every APK object gets an ApkHttpDownloadTask; downloadWay is only logged and plays
            // no part in the choice.
            return new ApkHttpDownloadTask(context, mBean, dispatcher);
        }
    }

    @Override
    public void exit() {
        DebugLog.d(LOG_TAG, "VideoDownloader exit");
        // Unregistering before shutdown keeps later Wi-Fi-only changes from calling setAutoRunning
        // or stopAllTasks on a downloader that has been shut down.
        DownloadSpTools.getInstance().getSP().unregisterOnSharedPreferenceChangeListener(this);
        shutdown();
    }

    @Override
    public void clearLocalFiles(List<ApkDownloadObject> list) {
        // Delegates to deleteLocalFile with a callback that does nothing, so callers get no notice
        // once the files are gone.
        deleteLocalFile(list, new BaseDownloader.DeleteCallback<ApkDownloadObject>() {
            @Override
            public void onDeleted(List<ApkDownloadObject> dataList) {
            }
        });
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public void setDeleteFlag(List<ApkDownloadObject> list) {
        for (DownloadObject bean : list) {
            DebugLog.i(LOG_TAG, "setDeleteFlag : " + bean.title + "  : " + bean.name);

            // Only marks the objects in memory. The next loadFromPersistence drops any records
            // that come back with needDel 1 and deletes them by id.
            bean.needDel = 1;
        }
    }

    @Override
    public boolean updateTaskObjects(List<ApkDownloadObject> list, int msgId, Object data) {
        // Returns false for every msgId.
        switch (msgId) {
            case 17:
                // For msgId 17, data is a percentage and must be an Integer, or the cast throws
                // ClassCastException. The complete size is totalSize * percent / 100, with the
                // multiplication done first. Example: totalSize 2000 and data 25 give 2000*25/100
                // = 500.
                for (DownloadObject bean : list) {
                    bean.setCompleteSize(bean.totalSize * (Integer) data / 100);
                }
                break;
            case 21:
                // For msgId 21, data must also be an Integer; it becomes each object's extraState.
                for (ApkDownloadObject bean : list) {
                    bean.extraState = (Integer) data;
                }
                break;
            default:
        }
        return false;
    }


    @Override
    public void loadFromPersistence(final LoadCallback<ApkDownloadObject> loadCallback) {
        // The query runs through the scheduler, and its results arrive later through onResult.
        QueryRecordsTask task = new QueryRecordsTask(DownloadDbManager.apkOperator, new Task.TaskCallback() {
            @Override
            public void onResult(int error, Object result) {
                // The result is cast to ArrayList, so the query must hand back that type or null.
                List<ApkDownloadObject> loadData = (ArrayList<ApkDownloadObject>) result;
                if (!StringUtils.isEmptyList(loadData)) {
                    List<ApkDownloadObject> delTasks = new ArrayList<ApkDownloadObject>();
                    for (ApkDownloadObject task : loadData) {
                        // Stale error codes are cleared on every load.
                        task.errorCode = "";
                        // Maps each stored status to the int state used by the rest of the
                        // downloader. DEFAULT and STARTING both become 0, and any status not
                        // listed keeps the state it was loaded with.
                        switch (task.status) {
                            case WAITING:
                                task.setState(-1);
                                break;
                            case DEFAULT:
                            case STARTING:
                                task.setState(0);
                                break;
                            case DOWNLOADING:
                                task.setState(1);
                                break;
                            case FINISHED:
                                task.setState(2);
                                break;
                            case FAILED:
                                task.setState(3);
                                break;
                            case PAUSING_NO_NETWORK:
                                task.setState(7);
                                break;
                            case PAUSING_SDFULL:
                                task.setState(9);
                                break;
                            case PAUSING_NO_WIFI:
                                task.setState(8);
                                break;
                            case PAUSING_SDREMOVE:
                                task.setState(10);
                                break;
                            case PAUSING:
                                task.setState(5);
                                break;
                        }

                        // 带删除标记的记录不再加载，并从存储中删除
                        if (task.needDel == 1) {
                            delTasks.add(task);
                        }
                    }
                    // removeAll returns true only if at least one flagged record was in the list,
                    // so the store deletion runs only when there is something to delete.
                    if (loadData.removeAll(delTasks)) {
                        List<String> ids = new ArrayList<String>();
                        for (ApkDownloadObject bean : delTasks) {
                            ids.add(bean.getId());
                        }
                        deleteByIds(ids, true);
                        DebugLog.d(LOG_TAG, "to del needDel=1 record succ\uff01delete task total\uff1a" + delTasks.size());
                    }
                    if (loadCallback != null) {
                        // onLoaded still runs when every record was flagged and the remaining list
                        // is empty.
                        loadCallback.onLoaded(loadData);
                        DebugLog.d(LOG_TAG, "loadFromPersistence \u52a0\u8f7d\u4e0b\u8f7d\u5bf9\u8c61\u7684\u4e2a\u6570\uff1a" + loadData.size());
                    }
                } else {
                    if (loadCallback != null) {
                        // Null or empty results go to onEmpty instead of onLoaded; with a null
                        // callback nothing is reported at all.
                        loadCallback.onEmpty();
                        DebugLog.d(LOG_TAG, "loadFromPersistence loadData is null");
                    }
                }
            }
        });
        dispatcher.enqueue(task);
    }


    @Override
    public boolean saveToPersistence(final List<ApkDownloadObject> beans, PersistenceType opt, final SaveCallback<ApkDownloadObject> callback) {
        // Null or empty input returns false without enqueuing anything.
        if (beans == null || beans.size() == 0) {
            return false;
        }
        // Takes a snapshot of the list, so later changes to the caller's list do not alter what
        // the queued task writes. The objects themselves are shared, not copied.
        final List<ApkDownloadObject> copy = new ArrayList<ApkDownloadObject>();
        copy.addAll(beans);
        switch (opt) {
            case CREATE: {
                AddOrUpdateRecordsTask task = new AddOrUpdateRecordsTask(DownloadDbManager.apkOperator, new Task.TaskCallback() {
                    @Override
                    public void onResult(int error, Object result) {
                        // Any error code other than -1 counts as success. For CREATE the callback
                        // must be non-null, and it receives the caller's list rather than the
                        // snapshot.
                        if (error != -1) {
                            callback.onSaved(beans);
                            DebugLog.d(LOG_TAG, "saveToPersistence>>> success!");
                            if (DebugLog.isDebug()) {
                                for (ApkDownloadObject obj : copy) {
                                    DebugLog.d(LOG_TAG, "name:" + obj.name + ";status:" + obj.getState());
                                }
                            }
                        }
                    }
                }, copy);
                dispatcher.enqueue(task);
                return true;
            }
            case DELETE: {
                // DELETE and UPDATE pass no callback, so a return of true here means the task was
                // queued, not that it was written.
                DeleteRecordsTask task = new DeleteRecordsTask(DownloadDbManager.apkOperator, copy, null);
                dispatcher.enqueue(task);
                return true;
            }
            case UPDATE: {
                UpdateRecordsTask task = new UpdateRecordsTask(DownloadDbManager.apkOperator, copy, null);
                dispatcher.enqueue(task);
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public boolean resetTasks(List<ApkDownloadObject> list, int age) {
        boolean hasChanged = false;
        switch (age) {
            // For age 16, every object not in state 2 (FINISHED in the load mapping) gets a fresh
            // save directory under the ad cache dir for its file name and a complete size of 0.
            // Example: objects in states 2, 1 and 3 reset two and return true; a list holding only
            // finished objects returns false.
            case 16:
                for (ApkDownloadObject bean : list) {
                    if (bean.getState() != 2) {
                        hasChanged = true;
                        bean.saveDir = DownloadStorage.getAdCacheDir(context, bean.fileName);
                        bean.setCompleteSize(0);
                    }
                }
                break;
            default:
        }

        return hasChanged;
    }

    @Override
    public boolean deleteLocalFile(List<ApkDownloadObject> list, DeleteCallback<ApkDownloadObject> callback) {
        try {
            // Widens the list to DownloadObject elements before handing it to deleteFiles.
            List<DownloadObject> delData = new ArrayList<DownloadObject>();
            delData.addAll(list);
            DebugLog.e("BaseDownloader", "deleteLocalFile   delete now");
            deleteFiles(delData);
            // The callback fires only if deleteFiles did not throw. Any exception is printed and
            // swallowed, and the method returns true either way.
            if (callback != null) {
                callback.onDeleted(list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
