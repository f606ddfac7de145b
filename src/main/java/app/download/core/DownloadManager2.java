package app.download.core;

import java.util.List;

/**
 * The download queue of one kind of task (videos, short videos, apps) as its controller drives
 * it: tasks are added, started, paused and deleted by id, and the queue reports back to the
 * registered {@link DownloadListener2}.
 *
 * @param <B> the task type the queue holds
 */
public interface DownloadManager2<B> {

    /** Every task the queue holds, finished ones included. */
    List<B> getAllTasks();

    void addTasks(List<B> tasks);

    void startTask(String taskId);

    /** Pauses one task; {@code stopped} marks it paused by the user rather than by the queue. */
    void pauseTask(String taskId, boolean stopped);

    void deleteTasks(List<String> taskIds, boolean deleteFiles);

    /** Writes {@code value} into the field {@code tag} of the tasks with these keys. */
    boolean updateTasks(List<String> keys, int tag, Object value);

    int getTaskCount();

    boolean isDownloading();

    void startAll();

    void stopAll();

    void pauseAll();

    void resumeAll();

    void cancelAll(boolean deleteFiles);

    void deleteAll();

    boolean isQueueEmpty();

    /** Whether another task may start now. */
    boolean isQueueNotFull();

    void setAllTasksEnabled(boolean enabled);

    /** Pauses the running tasks for a reason the queue did not choose (no network, no space). */
    void pauseAbnormally(int reason);

    /** Whether added tasks start by themselves. */
    void setAutoStart(boolean autoStart);

    void registerListener(DownloadListener2<B> listener);

    void unregisterListener(DownloadListener2<B> listener);

    /** Sets one task's state (paused, waiting, running) as the download screen asks. */
    void setTaskStatus(B task, int status);

    /** Stops the queue and drops the tasks held in memory; the controller is detached first. */
    void release();
}
