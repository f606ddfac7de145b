package download.concurrent;

import java.util.List;

import app.collection.ListFilter;
import app.collection.Playable;
import app.collection.Ranker;
import app.collection.Transformer;
import app.task.TaskHolder;
import core.TaskCreator;

/**
 * A download queue: it holds the tasks of one downloader as {@link TaskHolder}s, runs up to a
 * number of them at once, and moves them between running and waiting as they start, pause, finish
 * or fail. Each holder keeps the queue it is in, so a task's runner reports back to it.
 */
public interface TaskListener<B extends Playable> {

    String nameOf(TaskHolder<B> taskHolder);

    void removeTask(TaskHolder<B> t);

    boolean addTask(TaskHolder<B> t);

    void addTasks(List<TaskHolder<B>> tasks);

    void removeTaskById(String taskId);

    void removeTasksById(List<String> taskIds);

    void removeTasks(List<TaskHolder<B>> tasks);

    TaskHolder<B> findTask(String taskId);

    boolean startTask(String taskId);

    boolean pauseTask(String taskId);

    boolean pauseTask(String taskId, boolean autoNextTask);

    boolean stopTask(String taskId);

    void stopTaskById(String taskId);

    boolean pauseAbnormally(int newState, String identity);

    boolean startAll();

    boolean start();

    boolean stop();

    boolean stopAll();

    boolean pause();

    boolean pauseAll(int priority);

    boolean resume();

    void clearAll();

    List<TaskHolder<B>> getRunningTasks();

    boolean isBusy();

    boolean hasRoom();

    boolean isRunning();

    int getRunningCount();

    void updateStatus(B task, int status);

    void onTaskFinished(TaskHolder<B> t, boolean autoNextTask);

    void setAutoNext(boolean autoNext);

    boolean isAutoNext();

    void setMaxRunning(int maxRunning);

    void setTaskCreator(TaskCreator<B> taskCreator);

    void setTaskComparator(Ranker<TaskHolder<B>> comparator);

    void setQueueFilter(ListFilter<TaskHolder<B>> filter);

    ListFilter<TaskHolder<B>> getQueueFilter();

    void setGlobalListener(Transformer<B> listener);

    Transformer<B> getGlobalListener();

    boolean addTransformer(Transformer<B> trans);

    boolean removeTransformer(Transformer<B> fliter);

    void addListener(TaskListener2<B> listener);

    void removeListener(TaskListener2<B> listener);

    List<TaskListener2<B>> getListeners();
}
