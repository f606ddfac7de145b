/*
 * Runs the download queue for long videos (VideoDownObject) on a concurrent task manager that
 * allows up to five running downloads. The queue keeps its tasks in an observable cache keyed by
 * id. The task creator builds both task holders and download tasks from that cache, so a task must
 * be in the cache before the manager can create it. Records are read and written through
 * DownloadDbManager.legacyOperator, with each read or write enqueued as a task on the given
 * TaskScheduler.
 */
package app.download4;

import android.content.Context;

import com.download.v1.BaseDownloader;
import com.download.v1.bean.DownloadObject;
import com.download.v1.bean.VideoDownObject;

import java.util.ArrayList;
import java.util.List;

import app.download.core.DownloadListener2;
import app.download.http.SingleHttpDownloadTask;
import app.download.http.SingleHttpDownloadTask2;
import app.download.store.AddOrUpdateRecordsTask;
import app.download.store.DeleteRecordsTask;
import app.download.store.DownloadDbManager;
import app.download.store.QueryRecordsTask;
import app.download.store.TaskScheduler;
import app.download.store.UpdateRecordsTask;
import app.list.ObservableList;
import app.task.TaskHolder;
import core.TaskCreator;
import download.concurrent.ConcurrentTaskManager;
import task.DownloadTask;
import task.Task;

/**
 * The queue of the video downloads the download list shows (VideoDownObject: a card's or the player's
 * download button, see app.download3.VideoDownloadController). Like {@link VideoDownloader} for the short
 * videos, but its records are the download table's (DownloadDbManager.legacyOperator, which reads them
 * back as VideoDownObject).
 */
public class LongVideoDownloader extends BaseDownloader<VideoDownObject> {

    /**
     * Runs every database task this queue enqueues, and is handed to each download task it
     * creates.
     */
    public final TaskScheduler dispatcher;

    public LongVideoDownloader(Context context, TaskScheduler dispatcher) {
        super(new ConcurrentTaskManager<VideoDownObject>());
        this.context = context;
        this.dispatcher = dispatcher;
        // At most five downloads run at the same time; the rest wait in the manager.
        taskManager.setMaxRunning(5);
        this.taskCache = new ObservableList<VideoDownObject>() {
            @Override
            public String getId(VideoDownObject object) {
                return object.getId();
            }

            @Override
            public String getType() {
                return "VIDEO";
            }
        };
        taskManager.setTaskCreator(new TaskCreator<VideoDownObject>() {
            @Override
            public TaskHolder<VideoDownObject> createTaskBean(String key) {
                DownloadObject bean = taskCache.getById(key);
                // A key that is not in the cache gives a null holder. The holder starts with the
                // bean's current state.
                return bean == null ? null : new TaskHolder<VideoDownObject>(key, bean.getState());
            }

            @Override
            public DownloadTask createDownloadTask(String taskId) {
                DownloadObject bean = taskCache.getById(taskId);
                if (bean == null) {
                    return null;
                }
                // the download way the controller gave the object: 1 in one piece over http, 4 the older task
                switch (bean.downloadWay) {
                    case 1:
                        return new SingleHttpDownloadTask2(LongVideoDownloader.this.context, bean, LongVideoDownloader.this.dispatcher);
                    case 4:
                        return new SingleHttpDownloadTask(LongVideoDownloader.this.context, bean, LongVideoDownloader.this.dispatcher);
                    default:
                        // Any other download way gives a null task, so no download is built for
                        // that object.
                        return null;
                }
            }
        });
    }

    @Override
    public void init() {
    }

    /**
     * The video list's controller takes no onAdd: it reloads its list on an update (a refresh would also
     * restart its downloading tasks, setting the ones the queue just started back to waiting).
     */
    @Override
    public void addTasks(List<VideoDownObject> tasks) {
        super.addTasks(tasks);
        // Each registered listener gets onUpdate with what 0 for the tasks just added, after the
        // base class has queued them.
        for (DownloadListener2<VideoDownObject> l : listeners) {
            l.onUpdate(tasks, 0);
        }
    }

    @Override
    public void exit() {
        shutdown();
    }

    @Override
    public void clearLocalFiles(List<VideoDownObject> list) {
        deleteLocalFile(list, null);
    }

    @Override
    public void setDeleteFlag(List<VideoDownObject> list) {
        for (DownloadObject bean : list) {
            // The flag is set only in memory. It takes effect once the records are saved, because
            // the next loadFromPersistence deletes every record that carries it.
            bean.needDel = 1;
        }
    }

    @Override
    public boolean updateTaskObjects(List<VideoDownObject> list, int msgId, Object data) {
        // message 17: the progress in percent, as for the short videos
        if (msgId == 17) {
            for (DownloadObject bean : list) {
                // data must be an Integer, or the cast throws. For example, with totalSize 2000
                // and data 45 the complete size becomes 2000 * 45 / 100 = 900. Every message id
                // returns false.
                bean.setCompleteSize(bean.totalSize * (Integer) data / 100);
            }
        }
        return false;
    }

    @Override
    public void loadFromPersistence(final LoadCallback<VideoDownObject> loadCallback) {
        // The query runs on the dispatcher, and loadCallback is told from the task's callback. The
        // error argument is not checked, so a result that is not a list ends in onEmpty.
        dispatcher.enqueue(new QueryRecordsTask(DownloadDbManager.legacyOperator, new Task.TaskCallback() {
            @Override
            public void onResult(int error, Object result) {
                List<VideoDownObject> loaded = new ArrayList<>();
                List<String> deleted = new ArrayList<>();
                if (result instanceof List) {
                    for (Object record : (List<?>) result) {
                        // the table also holds plain download objects: only the videos are this queue's
                        if (record instanceof VideoDownObject) {
                            VideoDownObject video = (VideoDownObject) record;
                            if (video.needDel == 1) {
                                deleted.add(video.getId());
                            } else {
                                loaded.add(video);
                            }
                        }
                    }
                }
                if (!deleted.isEmpty()) {
                    // Records flagged for deletion are removed by id instead of being handed to
                    // the callback.
                    deleteByIds(deleted, true);
                }
                if (loaded.isEmpty()) {
                    loadCallback.onEmpty();
                } else {
                    loadCallback.onLoaded(loaded);
                }
            }
        }));
    }

    @Override
    public boolean saveToPersistence(final List<VideoDownObject> beans, PersistenceType opt, final SaveCallback<VideoDownObject> callback) {
        if (beans == null || beans.isEmpty()) {
            return false;
        }
        // The enqueued task gets a copy of the list, so later adds or removes on the caller's list
        // do not change the batch. The objects themselves are shared, not copied.
        List<VideoDownObject> copy = new ArrayList<>(beans);
        switch (opt) {
            case CREATE:
                dispatcher.enqueue(new AddOrUpdateRecordsTask(DownloadDbManager.legacyOperator, new Task.TaskCallback() {
                    @Override
                    public void onResult(int error, Object result) {
                        // onSaved gets the caller's original list, and only when error is not -1.
                        // DELETE and UPDATE enqueue their tasks without a callback.
                        if (error != -1 && callback != null) {
                            callback.onSaved(beans);
                        }
                    }
                }, copy));
                return true;
            case DELETE:
                dispatcher.enqueue(new DeleteRecordsTask(DownloadDbManager.legacyOperator, copy, null));
                return true;
            case UPDATE:
                dispatcher.enqueue(new UpdateRecordsTask(DownloadDbManager.legacyOperator, copy, null));
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean resetTasks(List<VideoDownObject> list, int age) {
        return false;
    }

    @Override
    public boolean deleteLocalFile(List<VideoDownObject> list, DeleteCallback<VideoDownObject> callback) {
        // The files are deleted first, and the callback is told as soon as deleteFiles returns.
        // The method returns true every time.
        deleteFiles(new ArrayList<DownloadObject>(list));
        if (callback != null) {
            callback.onDeleted(list);
        }
        return true;
    }
}
