/*
 * Keeps one download queue made of three parts: an observable cache of download objects, a
 * ConcurrentTaskManager that runs a task holder for each object, and storage reached through the
 * abstract subclass methods. load reads the stored objects once and fills the cache. It adds one
 * holder per object, made by the manager's taskCreator, and starts the queue when autoRunning and
 * enabled are set. Controller calls such as addTasks, deleteTasks and updateTasks change the cache
 * and the manager together, write the change to storage, then tell every registered
 * DownloadListener2. In the other direction, QueueListener receives the manager's task events,
 * stores the object and relays each event to the listeners.
 */
package com.download.v1;

import android.content.Context;

import com.download.v1.bean.DownloadObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.download.core.DownloadListener2;
import app.list.ObservableList;
import app.task.TaskHolder;
import download.concurrent.ConcurrentTaskManager;
import download.concurrent.TaskListener2;
import downloadcore.DownloadTaskManager;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * The download queue of one kind of download object, as the download center service hands it to
 * the client's controller: the objects are kept in {@link #taskCache} and stored through the
 * subclass ({@link #loadFromPersistence}, {@link #saveToPersistence}); {@link #taskManager} runs
 * them, making a runner for each through the subclass's task creator; what happens is told to the
 * registered {@link DownloadListener2}s and written back to storage.
 *
 * @param <B> the download object type
 */
public abstract class BaseDownloader<B extends DownloadObject> implements DownloadTaskManager<B> {

    public static final String TAG = "BaseDownloader";

    /** Update messages: the task objects' progress changed. */
    public static final int MSG_PROGRESS = 1;

    /**
     * Tells saveToPersistence whether the objects are new, removed or changed.
     */
    public enum PersistenceType {
        CREATE, DELETE, UPDATE
    }

    /**
     * Handed to loadFromPersistence; load treats onEmpty the same as an empty list.
     */
    public interface LoadCallback<B> {
        void onLoaded(List<B> tasks);

        void onEmpty();
    }

    public interface SaveCallback<B> {
        void onSaved(List<B> tasks);
    }

    public interface DeleteCallback<B> {
        void onDeleted(List<B> tasks);
    }

    public Context context;
    public final ConcurrentTaskManager<B> taskManager;
    /**
     * Set by the subclass, not the constructor; only reset and getAllTasks check it for null, so
     * it must be in place before tasks are loaded, added or looked up.
     */
    public ObservableList<B> taskCache;
    /**
     * Copy-on-write, so a listener may unregister while an event is being delivered.
     */
    public final List<DownloadListener2<B>> listeners = new CopyOnWriteArrayList<>();
    /** Whether loaded tasks start by themselves and the queue goes on with the next task. */
    public volatile boolean autoRunning = true;
    /**
     * loading and loaded make load run once: loading is set while storage is read, and loaded once
     * the results are in.
     */
    public volatile boolean loading;
    public volatile boolean loaded;
    /**
     * Cleared by setAllTasksEnabled(false); while it is false, neither loading nor addTasks starts
     * the queue.
     */
    public volatile boolean enabled = true;

    public BaseDownloader(ConcurrentTaskManager<B> taskManager) {
        this.taskManager = taskManager;
        // The queue's events reach the listeners only through this one QueueListener.
        taskManager.addListener(new QueueListener());
    }

    // ---- what a subclass does ----

    public abstract void init();

    public abstract void exit();

    public abstract void clearLocalFiles(List<B> list);

    public abstract void setDeleteFlag(List<B> list);

    /** Writes {@code data} into the field {@code msgId} names of these task objects. */
    public abstract boolean updateTaskObjects(List<B> list, int msgId, Object data);

    public abstract void loadFromPersistence(LoadCallback<B> loadCallback);

    public abstract boolean saveToPersistence(List<B> beans, PersistenceType opt, SaveCallback<B> callback);

    public abstract boolean resetTasks(List<B> list, int age);

    public abstract boolean deleteLocalFile(List<B> list, DeleteCallback<B> callback);

    public boolean isRunning() {
        return taskManager.isRunning();
    }

    /** Pauses every running and waiting task (they stay in the queue). */
    public void pauseTasks() {
        taskManager.pauseAll(0);
    }

    /** Starts the paused tasks again in the order they were paused. */
    public void resumeTasks() {
        taskManager.resume();
    }

    /** Drops the queue and the cached objects; storage keeps them. */
    public void reset() {
        taskManager.clearAll();
        if (taskCache != null) {
            // Notifications are switched off during the clear, so observers of the cache are not
            // told of it.
            taskCache.setNotifyEnabled(false);
            taskCache.clear();
            taskCache.setNotifyEnabled(true);
        }
        // Clearing loaded lets the next load or listener registration read storage again.
        loaded = false;
    }

    // ---- helpers for the subclasses ----

    public void setAutoRunning(boolean autoRunning) {
        this.autoRunning = autoRunning;
        // This also sets whether the manager moves on to the next task; setAutoStart changes only
        // the flag.
        taskManager.setAutoNext(autoRunning);
    }

    /** Stops every task and leaves it waiting with this state (e.g. no wifi). */
    public void stopAllTasks(int state) {
        taskManager.pauseAll(state, true);
        // the runners leave the queue's code as the objects' status; keep it as their state (why
        // they wait)
        List<B> stopped = new ArrayList<>();
        // Only objects whose status the pause left equal to state, and that are not finished, take
        // that state and are reported. If none qualify, notifyUpdated writes and tells nothing.
        for (B bean : snapshot()) {
            if (bean.getStatus() == state && !bean.isFinished()) {
                bean.setState(state);
                stopped.add(bean);
            }
        }
        notifyUpdated(stopped);
    }

    public void shutdown() {
        taskManager.stopAll();
        for (DownloadListener2<B> l : listeners) {
            l.onExit();
        }
    }

    /** Removes these tasks from the queue and the cache, and from storage when asked. */
    public void deleteByIds(List<String> ids, boolean fromStorage) {
        List<B> removed = new ArrayList<>();
        for (String id : ids) {
            // Unknown ids are left out of the cache removal but still passed to the manager.
            B bean = taskCache.getById(id);
            if (bean != null) {
                removed.add(bean);
            }
        }
        taskManager.removeTasksById(ids);
        taskCache.removeAll(removed);
        if (fromStorage && !removed.isEmpty()) {
            saveToPersistence(removed, PersistenceType.DELETE, null);
        }
    }

    /** Deletes the saved files of these tasks (the file and its unfinished parts). */
    public void deleteFiles(List<DownloadObject> list) {
        for (DownloadObject bean : list) {
            // Objects without a file name or folder are skipped, since no save path can be built
            // for them.
            if (bean == null || bean.fileName == null || bean.saveDir == null) {
                continue;
            }
            File file = new File(bean.getSavePath());
            if (file.exists() && !file.delete()) {
                DebugLog.w(TAG, "delete file fail: " + file);
            }
            // A companion file with the .apk suffix is removed as well; a failure there is not
            // logged.
            File apk = new File(bean.getSavePath() + ".apk");
            if (apk.exists()) {
                apk.delete();
            }
        }
    }

    // ---- DownloadTaskManager ----

    public synchronized void load() {
        // A call made while loading, or after loading, returns at once; synchronized keeps the
        // check and the setting of loading together.
        if (loaded || loading) {
            return;
        }
        loading = true;
        for (DownloadListener2<B> l : listeners) {
            l.onPrepare();
        }
        loadFromPersistence(new LoadCallback<B>() {
            @Override
            public void onLoaded(List<B> tasks) {
                // Both answers end in onTasksLoaded, so an empty store still marks the queue as
                // loaded and tells the listeners.
                onTasksLoaded(tasks);
            }

            @Override
            public void onEmpty() {
                onTasksLoaded(new ArrayList<B>());
            }
        });
    }

    public void onTasksLoaded(List<B> tasks) {
        synchronized (this) {
            // The cache and the manager are filled under the lock, so addTasks cannot interleave
            // with them.
            taskCache.addAll(tasks);
            List<TaskHolder<B>> holders = new ArrayList<>();
            for (B bean : tasks) {
                // Holders are made from the id; an object whose holder comes back null stays in
                // the cache but is not queued.
                TaskHolder<B> holder = taskManager.taskCreator.createTaskBean(bean.getId());
                if (holder != null) {
                    holders.add(holder);
                }
            }
            taskManager.addTasks(holders);
            loading = false;
            loaded = true;
        }
        // Listeners are called after the lock is released, and they get a copy of the cache.
        List<B> all = snapshot();
        for (DownloadListener2<B> l : listeners) {
            // Each listener gets onPrepare, the full list and a successful result, in that order,
            // including those registered while loading.
            l.onPrepare();
            l.onTasksLoaded(all);
            l.onPrepareResult(true);
        }
        if (autoRunning && enabled) {
            taskManager.start();
        }
    }

    @Override
    public List<B> getAllTasks() {
        // Before the subclass sets the cache, this returns an empty list.
        return taskCache == null ? new ArrayList<B>() : snapshot();
    }

    public List<B> snapshot() {
        return new ArrayList<>(taskCache.snapshot());
    }

    @Override
    public void addTasks(List<B> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        List<B> added = new ArrayList<>();
        synchronized (this) {
            for (B bean : tasks) {
                // An id already in the cache is skipped, so adding the same task twice queues it
                // once.
                if (taskCache.getById(bean.getId()) != null) {
                    continue;
                }
                bean.setState(0);
                taskCache.add(bean);
                TaskHolder<B> holder = taskManager.taskCreator.createTaskBean(bean.getId());
                // An object whose holder is null, or that the manager refuses, stays in the cache
                // but is neither stored nor announced.
                if (holder != null && taskManager.addTask(holder)) {
                    added.add(bean);
                }
            }
        }
        if (added.isEmpty()) {
            return;
        }
        // Only the accepted objects are stored as new.
        saveToPersistence(added, PersistenceType.CREATE, new SaveCallback<B>() {
            @Override
            public void onSaved(List<B> saved) {
            }
        });
        for (DownloadListener2<B> l : listeners) {
            l.onAdd(added);
        }
        // Unlike load, adding starts the queue whatever autoRunning says, as long as enabled is
        // set.
        if (enabled) {
            taskManager.start();
        }
    }

    @Override
    public void startTask(String taskId) {
        B bean = taskCache.getById(taskId);
        if (bean == null || bean.isFinished()) {
            return;
        }
        TaskHolder<B> holder = taskManager.findTask(taskId);
        // A holder whose priority is not 1 is set to priority 0 before it starts; one at 1 keeps
        // its priority.
        if (holder != null && holder.getPriority() != 1) {
            holder.setPriority(0);
        }
        taskManager.startTask(taskId);
    }

    @Override
    public void pauseTask(String taskId, boolean stopped) {
        taskManager.pauseTask(taskId, stopped);
    }

    @Override
    public void deleteTasks(List<String> taskIds, boolean deleteFiles) {
        List<B> removed = new ArrayList<>();
        for (String id : taskIds) {
            B bean = taskCache.getById(id);
            if (bean != null) {
                removed.add(bean);
            }
        }
        // If no id is known, nothing happens, not even a removal from the manager.
        if (removed.isEmpty()) {
            return;
        }
        // The manager gets every given id, while the cache and storage get only the known objects;
        // files are deleted through the subclass after storage is updated.
        taskManager.removeTasksById(taskIds);
        taskCache.removeAll(removed);
        saveToPersistence(removed, PersistenceType.DELETE, null);
        if (deleteFiles) {
            deleteLocalFile(removed, null);
        }
        for (DownloadListener2<B> l : listeners) {
            l.onDelete(removed);
        }
    }

    @Override
    public boolean updateTasks(List<String> keys, int tag, Object value) {
        List<B> list = new ArrayList<>();
        for (String key : keys) {
            B bean = taskCache.getById(key);
            if (bean != null) {
                list.add(bean);
            }
        }
        if (list.isEmpty()) {
            return false;
        }
        // The subclass writes the value. Storage and the listeners are updated whatever it
        // returns, and its result is passed back.
        boolean result = updateTaskObjects(list, tag, value);
        saveToPersistence(list, PersistenceType.UPDATE, null);
        for (DownloadListener2<B> l : listeners) {
            l.onUpdate(list, tag);
        }
        return result;
    }

    @Override
    public int getTaskCount() {
        return taskCache.size();
    }

    @Override
    public boolean isDownloading() {
        return taskManager.getRunningCount() > 0;
    }

    @Override
    public void startAll() {
        taskManager.startAll();
        taskManager.start();
    }

    @Override
    public void stopAll() {
        taskManager.stopAll();
    }

    @Override
    public void pauseAll() {
        pauseTasks();
        for (DownloadListener2<B> l : listeners) {
            l.onPauseAll();
        }
    }

    @Override
    public void resumeAll() {
        resumeTasks();
    }

    @Override
    public void cancelAll(boolean deleteFiles) {
        List<String> ids = new ArrayList<>();
        // Every cached id goes through deleteTasks, so storage, files and listeners are handled as
        // for a single delete.
        for (B bean : snapshot()) {
            ids.add(bean.getId());
        }
        deleteTasks(ids, deleteFiles);
    }

    @Override
    public void deleteAll() {
        cancelAll(true);
    }

    @Override
    public boolean isQueueEmpty() {
        return taskManager.getRunningCount() == 0 && taskManager.waitingQueue.isEmpty();
    }

    @Override
    public boolean isQueueNotFull() {
        return taskManager.hasRoom();
    }

    @Override
    public void setAllTasksEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning on resumes the paused tasks and turning off pauses them; the flag also controls
        // whether load and addTasks start the queue.
        if (enabled) {
            resumeTasks();
        } else {
            pauseTasks();
        }
    }

    @Override
    public void pauseAbnormally(int reason) {
        stopAllTasks(reason);
    }

    @Override
    public void setAutoStart(boolean autoStart) {
        this.autoRunning = autoStart;
    }

    @Override
    public void registerListener(DownloadListener2<B> listener) {
        // A null listener, or one already registered, is ignored, so no listener is told twice.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // A listener that arrives after loading gets the list at once; an earlier one triggers
        // load, which reaches it through onTasksLoaded.
        if (loaded) {
            listener.onTasksLoaded(snapshot());
        } else {
            load();
        }
    }

    @Override
    public void unregisterListener(DownloadListener2<B> listener) {
        listeners.remove(listener);
    }

    @Override
    public void setTaskStatus(B task, int status) {
        B bean = taskCache.getById(task.getId());
        if (bean == null) {
            return;
        }
        // The manager sees the new status first; then the object records it, it is stored and the
        // listeners are told.
        taskManager.updateStatus(bean, status);
        bean.setStatus(status);
        saveToPersistence(Collections.singletonList(bean), PersistenceType.UPDATE, null);
        for (DownloadListener2<B> l : listeners) {
            l.onStatusChanged(bean);
        }
    }

    @Override
    public void release() {
        // Listeners are cleared first, so none of them is told anything during exit.
        listeners.clear();
        exit();
    }

    public void notifyUpdated(List<B> tasks) {
        // An empty list writes and tells nothing.
        if (tasks.isEmpty()) {
            return;
        }
        saveToPersistence(tasks, PersistenceType.UPDATE, null);
        for (DownloadListener2<B> l : listeners) {
            l.onTasksChanged(tasks);
        }
    }

    /** The queue's events, stored and passed on to the controllers. */
    public class QueueListener implements TaskListener2<B> {

        @Override
        public void onPrepare() {
        }

        @Override
        public void onStart(B task) {
            store(task);
            for (DownloadListener2<B> l : listeners) {
                l.onStart(task);
            }
        }

        @Override
        public void onPause(B task) {
            store(task);
            for (DownloadListener2<B> l : listeners) {
                l.onStatusChanged(task);
            }
        }

        @Override
        public void onProgress(B task, long speed) {
            store(task);
            for (DownloadListener2<B> l : listeners) {
                l.onDownloading(task);
            }
        }

        @Override
        public void onComplete(B task) {
            // The completion time is set before storing, so it is saved with the rest of the
            // object.
            task.completeTime = System.currentTimeMillis();
            store(task);
            for (DownloadListener2<B> l : listeners) {
                l.onComplete(task);
            }
        }

        @Override
        public void onError(B task, String errorCode) {
            store(task);
            for (DownloadListener2<B> l : listeners) {
                // This one error code goes to onSDFull, and every other code to onError.
                if ("-1008".equals(errorCode)) {
                    l.onSDFull(task);
                } else {
                    l.onError(task);
                }
            }
        }

        @Override
        public void onAbnormal(B task) {
            store(task);
            for (DownloadListener2<B> l : listeners) {
                l.onStatusChanged(task);
            }
        }

        @Override
        public void onQueueIdle() {
            for (DownloadListener2<B> l : listeners) {
                l.onIdle();
            }
        }

        @Override
        public void onAllStopped() {
            for (DownloadListener2<B> l : listeners) {
                l.onPauseAll();
            }
        }

        @Override
        public void onAllComplete() {
            for (DownloadListener2<B> l : listeners) {
                l.onAllFinished();
            }
        }

        private void store(B task) {
            // Start, pause, progress, completion, error and abnormal events each store the object
            // with a fresh update time, so every progress event costs one write.
            task.updateTime = System.currentTimeMillis();
            saveToPersistence(Collections.singletonList(task), PersistenceType.UPDATE, null);
        }
    }
}
