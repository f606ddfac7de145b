/*
 * Keeps download tasks in two lists, waiting and running, and moves each TaskHolder between them
 * so that the number of started loaders stays bounded by maxRunning. Holders enter waiting through
 * addTask, addTasks or startTask, with duplicates found by name. start, resume, onTaskFinished and
 * startTask pick candidates from waiting, creating a DownloadTask through taskCreator when a
 * holder has none, and treat a start result of 1 as success. Every created loader reports to
 * downloadListener, which copies the task status into the holder priority, forwards the event to
 * each TaskListener2 and may call onTaskFinished to free a slot and pull the next task. The
 * working and autoNext flags decide whether a freed slot is refilled, and onQueueIdle or
 * onAllComplete is sent when nothing more will run.
 */
package download.concurrent;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.collection.ListFilter;
import app.collection.Playable;
import app.collection.Ranker;
import app.collection.Transformer;
import app.task.TaskHolder;

import core.TaskCreator;

import task.DownloadTask;
import download.DownloadTaskListener;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Each holder added by addTask or addTasks gets this manager as its listener through
 * setListener(this). Many methods are synchronized on the manager, but findTask, pauseAll(int,
 * boolean), pauseAbnormally and the downloadListener callbacks are not.
 */
public class ConcurrentTaskManager<B extends Playable> implements TaskListener<B> {

    public static final String LOG_TAG = "XConcurrentMgrImpl";
    //下载最大并发数
    public int maxRunning = 1;
    /**
     * Holds the holders whose loader has started. findTask searches it before waiting. The
     * constructor always assigns it, so the null checks elsewhere only guard against a later
     * reassignment of this public field.
     */
    public volatile LinkedList<TaskHolder<B>> runningQueue = null;
    /**
     * Holds the holders that are not running, in an order that pollTask and resume change by
     * sorting it in place. It is a plain LinkedList, so it relies on callers going through the
     * synchronized methods.
     */
    public LinkedList<TaskHolder<B>> waitingQueue = null;
    /**
     * Set true by a successful startTask and cleared when the queue goes idle or is stopped.
     * onTaskFinished refills a freed slot only while it is true.
     */
    public volatile boolean working;
    /**
     * Defaults to true. When it is false, onTaskFinished considers only priority 0, and onPause,
     * stopTask and removeTasks do not start a follow-up task.
     */
    public volatile boolean autoNext;
    /**
     * Must be set before start, resume, pauseTask, pauseAbnormally or startTask meet a holder
     * without a loader, because those paths call createDownloadTask on it directly.
     */
    public TaskCreator<B> taskCreator;
    //委托给taskComparator的比较器
    public Comparator<TaskHolder<B>> delegateComparator;
    //用于恢复等待队列的排序
    public Comparator<TaskHolder<B>> orderComparator;

    /**
     * The copy-on-write list lets callbacks loop over listeners while addListener or
     * removeListener change it, without a ConcurrentModificationException. Every loop skips null
     * entries.
     */
    public CopyOnWriteArrayList<TaskListener2<B>> listeners;

    /**
     * Attached to every loader the manager creates, so each loader event comes back through these
     * callbacks.
     */
    public DownloadTaskListener<B> downloadListener;
    /**
     * When it is null, pollTask skips sorting and DelegateComparator treats all holders as equal.
     */
    public Ranker<TaskHolder<B>> taskComparator;
    /**
     * A true result from accept means the candidate is held back. It then stays in waiting in
     * pollTask, and startTask does not place it in running.
     */
    public ListFilter<TaskHolder<B>> queueFilter;
    //全局监听
    public Transformer<B> globalListener;

    /**
     * The holder name acts as the task id throughout: findTask, the pause and stop methods and the
     * loader factory are all keyed by it. A null holder gives a null name.
     */
    @Override
    public String nameOf(TaskHolder<B> taskHolder) {
        return taskHolder != null ? taskHolder.getName() : null;
    }


    /**
     * Builds empty queues, both comparators and the listener list, and starts with working off and
     * autoNext on. The clear step never runs, because the field is still null when the constructor
     * body starts.
     */
    public ConcurrentTaskManager() {
        if (this.runningQueue != null) {
            this.runningQueue.clear();
        }
        this.runningQueue = new LinkedList<>();
        this.waitingQueue = new LinkedList<>();
        delegateComparator = new DelegateComparator();
        orderComparator = new OrderComparator();


        listeners = new CopyOnWriteArrayList<>();
        working = false;
        autoNext = true;

        // Every callback looks up the holder by task.getId() and mirrors the task status into the
        // holder priority. The priorities that pollTask filters on therefore come from the
        // loaders' own status values.
        this.downloadListener = new DownloadTaskListener<B>() {
            @Override
            public void onStart(B task) {
                TaskHolder<B> currentDownloadTask = findTask(task.getId());
                if (currentDownloadTask != null) {
                    currentDownloadTask.setPriority(task.getStatus());
                }
                for (TaskListener2<B> l : listeners) {
                    if (l != null) {
                        l.onStart(task);
                    }
                }
            }

            @Override
            public void onPause(B task) {
                TaskHolder<B> currentDownloadTask = findTask(task.getId());
                if (currentDownloadTask != null) {
                    currentDownloadTask.setPriority(task.getStatus());
                }
                for (TaskListener2<B> l : listeners) {
                    if (l != null) {
                        l.onPause(task);
                    }
                }
                //当任务暂停时自动运行下一个任务
                if (task.isPaused() && autoNext) {
                    DebugLog.d("XConcurrentMgrImpl", "Task pause and auto Next Task!! downloadWay:" + task.getType());
                    // A missing holder makes onTaskFinished return at once. Otherwise the paused
                    // holder leaves running and goes back to waiting unless its priority is 2.
                    onTaskFinished(currentDownloadTask, true);
                }
            }

            @Override
            public void onComplete(B task) {
                DebugLog.d(LOG_TAG, "XTaskListener->onComplete");
                TaskHolder<B> currentDownloadTask = findTask(task.getId());
                if (currentDownloadTask != null) {
                    // This is the same value 2 that onTaskFinished, startAll and pauseAll check to
                    // leave a holder alone. Setting it before onTaskFinished keeps the finished
                    // holder from being queued again.
                    currentDownloadTask.setPriority(2);
                }
                //通知结束
                for (TaskListener2<B> l : listeners) {
                    // The status is forced inside the listener loop, so it only changes when at
                    // least one listener is registered.
                    if (task.getStatus() != 2) {
                        task.setStatus(2);
                    }
                    if (l != null) {
                        l.onComplete(task);
                    }
                }
                if (currentDownloadTask != null) {
                    // Passing false removes the holder from running without putting it back into
                    // waiting, and may still start the next task.
                    onTaskFinished(currentDownloadTask, false);
                }
            }

            @Override
            public void onAbnormal(B task) {

            }

            @Override
            public void onProgress(B task, long speed) {
                TaskHolder<B> currentDownloadTask = findTask(task.getId());
                if (currentDownloadTask != null) {
                    currentDownloadTask.setPriority(task.getStatus());
                }
                // A progress report for a task whose info already says finished is not forwarded.
                // Instead every running task is paused through pause() and the listeners get
                // onAbnormal.
                if (!task.isFinished()) {
                    for (TaskListener2<B> l : listeners) {
                        if (l != null) {
                            l.onProgress(task, speed);
                        }
                    }
                } else {
                    pause();
                    for (TaskListener2<B> l : listeners) {
                        if (l != null) {
                            l.onAbnormal(task);
                        }
                    }
                }


            }

            @Override
            public void onError(B task, final String err, boolean autoNextTask) {

                TaskHolder<B> currentTask = findTask(task.getId());
                if (currentTask != null) {
                    currentTask.setPriority(task.getStatus());
                }
                if (runningQueue != null) {
                    // 暂停不加入等待队列
                    if (!task.isPaused()) {
                        // A failed task that is not paused loses its loader and moves from running
                        // to the tail of waiting. A later start then builds a fresh loader for it.
                        // A holder already waiting is not added twice.
                        if (runningQueue.contains(currentTask)) {
                            currentTask.loader = null;
                            runningQueue.remove(currentTask);
                        }
                        if (currentTask != null && !waitingQueue.contains(currentTask)) {
                            waitingQueue.offer(currentTask);
                        }
                    }
                }
                for (TaskListener2<B> l : listeners) {
                    if (l != null) {
                        l.onError(task, err);
                    }
                }
                // Only a paused task reaches onTaskFinished here. The loader's autoNextTask
                // decides whether the holder is queued again. A non-paused task was already moved
                // to waiting above, so no slot is refilled for it.
                if (task.isPaused()) {
                    DebugLog.d("XConcurrentMgrImpl", "Task error and auto Next Task!! downloadWay:" + task.getType());
                    //运行下一个任务
                    onTaskFinished(currentTask, autoNextTask);
                } else {
                    DebugLog.d("XConcurrentMgrImpl", "Task error not auto Next Task!! downloadWay:" + task.getType());
                }
            }
        };
    }

    @Override
    public synchronized void removeTask(TaskHolder<B> t) {
        if (t == null) {
            return;
        }
        if (t.loader != null) {
            DebugLog.d(LOG_TAG, "removeTask mTask is not null and abort it!");
            t.loader.abort();
            t.loader = null;
        }
        if (this.runningQueue != null) {
            runningQueue.remove(t);
        }
        if (this.waitingQueue != null) {
            waitingQueue.remove(t);
        }
    }


    @Override
    public synchronized boolean addTask(TaskHolder<B> t) {
        TaskHolder<B> existTask = findTask(nameOf(t));
        if (existTask != null) {
            DebugLog.d(LOG_TAG, "addTask: task is already exist!");
            return false;
        } else {
            t.setListener(this);
            waitingQueue.offer(t);
            return true;
        }
    }


    @Override
    public synchronized void removeTaskById(String taskId) {
        TaskHolder<B> t = findTask(taskId);
        this.removeTask(t);
    }

    @Override
    public boolean pauseTask(String taskId) {
        return pauseTask(taskId, true);
    }

    @Override
    public TaskHolder<B> findTask(String taskId) {
        if (taskId == null) {
            return null;
        }
        // 1、find in running
        if (runningQueue != null) {
            for (TaskHolder<B> task : runningQueue) {
                if (nameOf(task) != null) {
                    if (TextUtils.equals(taskId, nameOf(task))) {
                        return task;
                    }
                }
            }
        }
        //2、find in waiting
        for (TaskHolder<B> t : waitingQueue) {
            if (t != null && nameOf(t) != null) {
                if (taskId.equals(nameOf(t))) {
                    return t;
                }
            }
        }
        return null;
    }


    @Override
    public synchronized boolean startAll() {
        if (runningQueue == null && waitingQueue.size() == 0) {
            DebugLog.d(LOG_TAG, "start all task: current queue is empty!");
            return false;
        } else {//处理当前任务为开始状态
            if (runningQueue != null) {
                int size = runningQueue.size();
                for (int i = 0; i < size; i++) {
                    TaskHolder<B> e = runningQueue.get(i);
                    if (e != null) {
                        if (e != null
                                && (e.getPriority() != 1
                                && e.getPriority() != 2)) {
                            e.setPriority(0);
                        }
                        if (e.loader != null
                                && (e.loader.getStatus() != 2
                                && e.loader.getStatus() != 1)) {
                            e.loader.setStatus(0);
                        }
                    }
                }
            }


            for (TaskHolder<B> task : waitingQueue) {
                if (task.getPriority() != 2
                        && task.getPriority() != 1) {
                    task.setPriority(0);
                }
                if (task.loader != null) {
                    task.loader.setStatus(0);
                }
            }

            for (TaskListener2<B> l : listeners) {
                if (l != null) {
                    l.onPrepare();
                }
            }
            return true;
        }
    }

    @Override
    public synchronized List<TaskHolder<B>> getRunningTasks() {
        if (runningQueue != null && !runningQueue.isEmpty()) {
            return runningQueue;
        }
        return null;
    }

    @Override
    public synchronized boolean isBusy() {
        return false;
    }

    @Override
    public synchronized void clearAll() {
        working = false;
        if (!runningQueue.isEmpty()) {
            pause();
        }
        waitingQueue.clear();
        for (TaskListener2<B> l : listeners) {
            if (l != null) {
                l.onQueueIdle();
            }
        }
    }

    @Override
    public List<TaskListener2<B>> getListeners() {
        return listeners;
    }

    @Override
    public Transformer<B> getGlobalListener() {
        return globalListener;
    }

    @Override
    public ListFilter<TaskHolder<B>> getQueueFilter() {
        return queueFilter;
    }

    @Override
    public synchronized boolean pause() {
        try {
            if (runningQueue.isEmpty()) {
                return false;
            }

            LinkedList<TaskHolder<B>> removetaskIds = new LinkedList<>(runningQueue);
            int taskIdsSize = removetaskIds.size();
            for (int i = 0; i < taskIdsSize; i++) {
                pauseTask(nameOf(removetaskIds.get(i)));
            }
            return true;
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, "pause all task error????");
            return false;
        }

    }


    @Override
    public synchronized boolean resume() {
        try {
            // Synchronized, like start(). Waiting tasks are first stopped with state 0 and
            // numbered by pauseAll. They are sorted back into that order, then their state is
            // cleared to -1 so the next pauseAll numbers them again.
            DebugLog.e(LOG_TAG, runningQueue.size() + "  resume ====>>>>>>>>>>>>>>>>>: " + (waitingQueue == null ? "0" : waitingQueue.size()));

            //重新排序等待队列
            pauseAll(0, false);

            Collections.sort(waitingQueue, orderComparator);
            for (TaskHolder<B> t : waitingQueue) {
                DebugLog.e(LOG_TAG, " resume : " + t.getName() + " == " + t.state);
                t.state = -1;
            }


            // Unlike start, this loop keeps going after each successful start, so one call can
            // fill every free slot up to maxRunning.
            while (runningQueue.size() < maxRunning) {
                DebugLog.d(LOG_TAG, "add task run : resume()");
                // pollTask is called with false so waiting is not re-sorted by delegateComparator,
                // which keeps the order just restored. Priorities are tried in the order 7, 8, 9,
                // 10, then 0.
                TaskHolder<B> queue = pollTask(7, false);
                if (queue == null) {
                    queue = pollTask(8, false);
                }
                if (queue == null) {
                    queue = pollTask(9, false);
                }
                if (queue == null) {
                    queue = pollTask(10, false);
                }

                if (queue == null) {
                    queue = pollTask(0, false);
                }
                if (queue != null) {
                    if (queue.loader == null) {
                        DownloadTask<B> task = taskCreator.createDownloadTask(nameOf(queue));
                        if (task != null) {
                            queue.loader = task;
                            queue.loader.setListener(downloadListener);
                        }
                    }
                    if (queue.loader != null) {
                        // A task whose info already reports finished goes back to waiting, and the
                        // method returns false at once, leaving any remaining slots unfilled.
                        if (handleAbnormal(queue.loader.getTaskInfo())) {
                            if (!waitingQueue.contains(queue)) {
                                waitingQueue.add(queue);
                            }
                            return false;
                        }
                        if (1 == queue.loader.start()) {
                            runningQueue.offer(queue);
                            DebugLog.d(LOG_TAG, "start()>>>mDownloadTask start success!");

                        } else {
                            DebugLog.d(LOG_TAG, "start()>>>mDownloadTask start fail!");
                            if (!waitingQueue.contains(queue)) {
                                waitingQueue.add(queue);
                            }
                            break;
                        }
                    } else {
                        DebugLog.d(LOG_TAG, "start()>>>mDownloadTask is create fail ,mDownlaodTask　is null");
                        if (!waitingQueue.contains(queue)) {
                            waitingQueue.add(queue);
                        }
                        break;
                    }
                } else {
                    break;
                }
            }
            // Reflects whether any loader ended up running, whichever branch ended the loop.
            working = !runningQueue.isEmpty();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 启动最大数目任务
     */
    @Override
    public synchronized boolean start() {
        try {
            DebugLog.e(LOG_TAG, " startAll : " + runningQueue.size());
            while (runningQueue.size() < maxRunning) {
                DebugLog.d(LOG_TAG, "add task run");
                // Each takeNextTask call re-sorts waiting with delegateComparator when
                // taskComparator is set, and then takes the first holder with exactly that
                // priority.
                TaskHolder<B> queue = takeNextTask(7);
                if (queue == null) {
                    queue = takeNextTask(8);
                }
                if (queue == null) {
                    queue = takeNextTask(9);
                }
                if (queue == null) {
                    queue = takeNextTask(10);
                }

                if (queue == null) {
                    queue = takeNextTask(0);
                }
                if (queue != null) {
                    if (queue.loader == null) {
                        DownloadTask<B> task = taskCreator.createDownloadTask(nameOf(queue));
                        if (task != null) {
                            queue.loader = task;
                            queue.loader.setListener(downloadListener);
                        }
                    }
                    if (queue.loader != null) {
                        // handleAbnormal notifies the listeners, and the holder stays waiting. The
                        // false result lets removeTasks treat this as a failed refill.
                        if (handleAbnormal(queue.loader.getTaskInfo())) {
                            if (!waitingQueue.contains(queue)) {
                                waitingQueue.add(queue);
                            }
                            return false;
                        }
                        if (1 == queue.loader.start()) {
                            runningQueue.offer(queue);
                            DebugLog.d(LOG_TAG, "start()>>>mDownloadTask start success!");
                            // A successful start ends the loop, so one call starts at most one
                            // task. A candidate that fails to start or has no loader goes back to
                            // waiting, and the loop ends as well.
                            break;
                        } else {
                            DebugLog.d(LOG_TAG, "start()>>>mDownloadTask start fail!");
                            if (!waitingQueue.contains(queue)) {
                                waitingQueue.add(queue);
                            }
                            break;
                        }
                    } else {
                        DebugLog.d(LOG_TAG, "start()>>>mDownloadTask is create fail ,mDownlaodTask　is null");
                        if (!waitingQueue.contains(queue)) {
                            waitingQueue.add(queue);
                        }
                        break;
                    }
                } else {
                    break;
                }


            }
            working = !runningQueue.isEmpty();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public synchronized boolean stop() {
        return stopAll();
    }

    @Override
    public synchronized void addTasks(List<TaskHolder<B>> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        for (TaskHolder<B> task : tasks) {
            if (task != null) {
                TaskHolder<B> existTask = findTask(nameOf(task));
                if (existTask == null) {
                    task.setListener(this);
                    waitingQueue.offer(task);
                }
            }
        }
    }

    @Override
    public boolean hasRoom() {
        if (runningQueue == null || runningQueue.size() < maxRunning) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isRunning() {
        return runningQueue != null && runningQueue.size() > 0 && working;
    }

    @Override
    public int getRunningCount() {
        return runningQueue == null ? 0 : runningQueue.size();
    }

    @Override
    public synchronized void removeTasksById(List<String> taskIds) {
        if (taskIds == null || taskIds.size() == 0) {
            return;
        }
        List<TaskHolder<B>> removetasks = new ArrayList<>();

        for (String taskId : taskIds) {
            TaskHolder<B> task = findTask(taskId);
            if (task != null) {
                removetasks.add(task);
            }
        }

        this.removeTasks(removetasks);

    }

    @Override
    public void setQueueFilter(ListFilter<TaskHolder<B>> filter) {
        queueFilter = filter;
    }

    @Override
    public synchronized void setTaskCreator(TaskCreator<B> taskCreator) {
        this.taskCreator = taskCreator;
    }

    @Override
    public synchronized void removeTasks(List<TaskHolder<B>> tasks) {
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        for (TaskHolder<B> t : tasks) {
            removeTask(t);
        }
        if (runningQueue.size() < maxRunning) {
            DebugLog.d(LOG_TAG, "currentExecuted has removed!!");
            if (autoNext) {
                DebugLog.d(LOG_TAG, LOG_TAG + "removeTask contains currentExecuted and mAuto is true!");
                if (start()) {
                    DebugLog.d(LOG_TAG, LOG_TAG + "removeTask contains currentExecuted auto next task success!");
                } else {
                    working = false;
                    if (runningQueue.isEmpty()) {
                        for (TaskListener2<B> l : listeners) {
                            if (l != null) {
                                l.onQueueIdle();
                            }
                        }
                    }
                    DebugLog.d(LOG_TAG, LOG_TAG + "removeTask contains currentExecuted auto next task fail!");
                }
            }

        }

    }

    @Override
    public void updateStatus(B task, int status) {
        TaskHolder<B> taskHolder = findTask(task.getId());
        if (taskHolder != null) {
            taskHolder.setPriority(status);
            task.setStatus(status);
        }
    }

    @Override
    public boolean pauseAll(int priority) {
        return pauseAll(priority, true);
    }

    @Override
    public synchronized void stopTaskById(String taskId) {
        stopTask(taskId);
    }

    /**
     * 停止等待、运行中任务
     *
     * @return 是否成功
     */
    @Override
    public synchronized boolean stopAll() {
        try {
            if ((runningQueue == null || runningQueue.isEmpty()) && waitingQueue.size() == 0) {
                DebugLog.d(LOG_TAG, "stop all task:current task queue is empty!");
                return false;
            } else {
                for (TaskHolder<B> task : waitingQueue) {
                    if (task != null) {
                        task.setPriority(-1);
                        if (task.loader == null) continue;
                        task.loader.stop(0);
                        task.loader = null;
                    }
                }

                if (runningQueue != null) {
                    int size = runningQueue.size();
                    for (int i = 0; i < size; i++) {
                        TaskHolder<B> e = runningQueue.get(i);
                        e.setPriority(-1);
                        if (e.loader != null) {
                            e.loader.stop(0);
                            e.loader = null;
                        }
                    }
                    runningQueue.clear();
                }


                for (TaskListener2<B> l : listeners) {
                    if (l != null) {
                        l.onAllStopped();
                    }
                }
                DebugLog.d(LOG_TAG, "!stop all task success!");
                working = false;
                for (TaskListener2<B> l : listeners) {
                    if (l != null) {
                        l.onQueueIdle();
                    }
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        }


    }

    @Override
    public void setGlobalListener(Transformer<B> listener) {
        globalListener = listener;
    }

    /**
     * 暂停任务
     *
     * @param taskId
     * @return 是否成功
     */
    @Override
    public synchronized boolean pauseTask(String taskId, boolean autoNextTask) {
        try {
            TaskHolder<B> task = findTask(taskId);
            if (task == null) {
                DebugLog.d(LOG_TAG, "!pause task error:current queue no found it!");
                return false;
            }
            if (task.loader == null) {
                DebugLog.d(LOG_TAG, "create inner downloadTask");
                DownloadTask<B> downlaodTask = taskCreator.createDownloadTask(nameOf(task));
                if (downlaodTask != null) {
                    task.loader = downlaodTask;
                    task.loader.setListener(downloadListener);
                }
            }
            int code = task.loader.pause(autoNextTask);
            if (code == 8 || code == 10) {
                task.loader = null;
                if (runningQueue.contains(task)) {
                    runningQueue.remove(task);
                }
                if (!waitingQueue.contains(task)) {
                    waitingQueue.offerLast(task);
                }
                //通知暂停
                if (runningQueue.isEmpty()) {
                    working = false;
                    for (TaskListener2<B> l : listeners) {
                        if (l != null) {
                            l.onQueueIdle();
                        }
                    }
                }
                DebugLog.d(LOG_TAG, "pause task succ!:" + taskId);
                return true;
            } else {
                DebugLog.d(LOG_TAG, "pause(String taskId)>>> pause currentExecuted task fail!");
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Always sorts before searching, unlike the pollTask(..., false) calls in resume.
     */
    public synchronized TaskHolder<B> takeNextTask(int priority) {
        return pollTask(priority, true);
    }


    @Override
    public synchronized boolean stopTask(String taskId) {
        TaskHolder<B> task = findTask(taskId);
        if (task == null) {
            DebugLog.e(LOG_TAG, "stop task error:current queue no find " + taskId);
            return false;
        } else if (!runningQueue.contains(task)) {
            DebugLog.e(LOG_TAG, "stop task error:current running task no found " + taskId);
            return false;
        } else if (task.loader == null) {
            DebugLog.d(LOG_TAG, "stop task error:inner downlaod task is null");
            return false;
        } else {
            int code = task.loader.stop(-1);
            if (code == 8 || code == 10) {
                task.loader = null;
                waitingQueue.offer(task);
                runningQueue.remove(task);
                DebugLog.d(LOG_TAG, "stop currentExecuted success!");
                if (autoNext) {
                    if (!start()) {
                        working = false;
                        for (TaskListener2<B> l : listeners) {
                            if (l != null) {
                                l.onQueueIdle();
                            }
                        }
                    }
                }
                return true;
            }
            DebugLog.d(LOG_TAG, "stop currentExecuted fail!");
            return false;
        }
    }

    @Override
    public void setTaskComparator(Ranker<TaskHolder<B>> comparator) {
        this.taskComparator = comparator;
    }


    /**
     * Adapts the Ranker's three-argument compare, always passing null as the third argument.
     * Collections.sort is stable, so when no ranker is set the returned 0 keeps the current order.
     */
    public class DelegateComparator implements Comparator<TaskHolder<B>> {

        @Override
        public int compare(TaskHolder<B> obj1, TaskHolder<B> obj2) {
            Ranker<TaskHolder<B>> taskHolderComparator = taskComparator;
            if (taskHolderComparator == null) {
                return 0;
            } else {
                return taskHolderComparator.compare(obj1, obj2, null);
            }
        }
    }

    /**
     * @param needPrase 是否包含运行中的任务
     */
    public boolean pauseAll(int status, boolean needPrase) {
        try {
            LinkedList<TaskHolder<B>> needPauseList = new LinkedList<>();
            if (needPrase) {
                needPauseList.addAll(runningQueue);
            }
            for (TaskHolder<B> task : waitingQueue) {
                if (task.getPriority() != 5 && task.getPriority() != 2
                        && task.getPriority() != 3) {
                    needPauseList.offerLast(task);
                }
            }
            if (needPauseList.isEmpty()) {
                return false;
            }

            int size = needPauseList.size();

            // A separate bound is needed because size is decremented inside the loop.
            int taskIdsSize = needPauseList.size();
            for (int i = 0; i < taskIdsSize; i++) {
                TaskHolder<B> needPauseTask = needPauseList.get(i);
                if (needPauseTask.state < 0) {
                    needPauseTask.state = size--;
                }
            }
            int removetaskIdsSize = needPauseList.size();
            for (int i = 0; i < removetaskIdsSize; i++) {
                // Every collected holder is stopped with the given status through pauseAbnormally.
                // This is what moves running holders into waiting for resume.
                pauseAbnormally(status, nameOf(needPauseList.get(i)));
            }
            return true;
        } catch (Exception e) {
            DebugLog.e(LOG_TAG, "pauseDownloadAbnormally all task error????");
            return false;
        }

    }

    @Override
    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean pauseAbnormally(int newState, String identity) {
        DebugLog.d(LOG_TAG, "pauseDownloadAbnormally ： " + newState);
        try {
            TaskHolder<B> task = findTask(identity);
            if (task == null) {
                DebugLog.d(LOG_TAG, "!pause task error:current queue no found it!");
                return false;
            }
            if (task.loader == null) {
                DebugLog.d(LOG_TAG, "create inner downloadTask");
                DownloadTask<B> downlaodTask = taskCreator.createDownloadTask(nameOf(task));
                if (downlaodTask != null) {
                    task.loader = downlaodTask;
                    task.loader.setListener(downloadListener);
                }
            }
            int code = task.loader.stop(newState);
            if (code == 8 || code == 10) {
                task.loader = null;
                if (runningQueue.contains(task)) {
                    runningQueue.remove(task);
                }
                if (!waitingQueue.contains(task)) {
                    waitingQueue.offerLast(task);
                }
                //通知暂停
                if (runningQueue.isEmpty()) {
                    working = false;
                    for (TaskListener2<B> l : listeners) {
                        if (l != null) {
                            l.onQueueIdle();
                        }
                    }
                }
                DebugLog.d(LOG_TAG, "pauseDownloadAbnormally task succ!:" + identity);
                return true;
            } else {
                DebugLog.d(LOG_TAG, "pause(String taskId)>>> pause currentExecuted task fail!");
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Returns the first waiting holder whose priority equals the argument and removes it from
     * waiting. If queueFilter rejects it, null is returned and the holder stays in place, and
     * later holders with the same priority are not tried. For example, waiting [A:0, B:7, C:7]
     * with B rejected gives null for 7, and callers move on to the next priority.
     */
    public synchronized TaskHolder<B> pollTask(int priority, boolean needPhase) {
        if (taskComparator != null) {
            if (needPhase) {
                Collections.sort(waitingQueue, delegateComparator);
            }
        }
        TaskHolder<B> task = null;
        for (Iterator<TaskHolder<B>> it = waitingQueue.iterator(); it
                .hasNext(); ) {
            TaskHolder<B> t = it.next();
            DebugLog.d(LOG_TAG, "task  id = " + nameOf(t));
            if (t.getPriority() == priority) {
                task = t;
                DebugLog.d(LOG_TAG, "find next task success and id:" + nameOf(t));
                break;
            }
        }
        if (task != null) {
            if (queueFilter != null && queueFilter.accept(task, runningQueue)) {
                task = null;
            } else {
                waitingQueue.remove(task);
            }
        }
        return task;
    }

    @Override
    public synchronized void onTaskFinished(TaskHolder<B> t, boolean autoNextTask) {
        DebugLog.d(LOG_TAG, "notifyTaskFinished start");
        // A null holder, for example from a callback whose id no longer matches, is ignored.
        if (t == null) {
            return;
        }
        // For a holder that is not running, only the waiting membership changes. It is kept, or
        // added, when autoNextTask is set and its priority is 0; otherwise it is removed from
        // waiting altogether.
        if (!runningQueue.contains(t)) {
            DebugLog.d(LOG_TAG, "notifyTaskFinished finsh task is not currenttask : " + autoNextTask + " : " + t.getPriority());
            if (autoNextTask && t.getPriority() == 0) {
                if (!waitingQueue.contains(t)) {
                    waitingQueue.offer(t);
                }
            } else {
                waitingQueue.remove(t);
            }
            return;
        }
        if (runningQueue.contains(t)) {
            runningQueue.remove(t);
        }
        // The loader is dropped so a later start creates a fresh one through taskCreator.
        t.loader = null;
        // A running holder returns to the tail of waiting unless autoNextTask is false or its
        // priority is 2, the value onComplete sets.
        if (autoNextTask && t.getPriority() != 2) {
            if (!waitingQueue.contains(t)) {
                DebugLog.d(LOG_TAG, "task is no complement add back to todoQueue");
                waitingQueue.offer(t);
            }
        }

        // Without working, a freed slot is not refilled. Listeners hear onQueueIdle only once no
        // task is running.
        if (!working) {
            DebugLog.d(LOG_TAG, "notifyTaskFinished not auto start next task");
            if (runningQueue.isEmpty()) {
                for (TaskListener2<B> l : listeners) {
                    if (l != null) {
                        l.onQueueIdle();
                    }
                }
            }
            return;
        }

        TaskHolder<B> next = null;

        // Only one successor is started per finished task, tried in priority order 7, 8, 9, 10,
        // then 0. Without autoNext only priority 0 is considered.
        if (autoNext) {
            next = takeNextTask(7);
            if (next == null) {
                next = takeNextTask(8);
            }
            if (next == null) {
                next = takeNextTask(9);
            }
            if (next == null) {
                next = takeNextTask(10);
            }
            if (next == null) {
                next = takeNextTask(0);
            }
        } else {
            next = takeNextTask(0);
        }
        if (next != null) {
            DebugLog.d(LOG_TAG, "notifyTaskFinished auto start next task");
            // startTask looks the holder up again by name. Since takeNextTask already removed it
            // from waiting, a holder unknown to both queues is rebuilt through
            // taskCreator.createTaskBean.
            startTask(nameOf(next));
        } else {
            DebugLog.d(LOG_TAG, "notifyTaskFinished find next task =null");
            // When no candidate is found, onAllComplete fires only if waiting is empty; otherwise
            // the queue is reported idle with tasks still waiting.
            working = false;
            if (waitingQueue.size() == 0) {
                for (TaskListener2<B> l : listeners) {
                    if (l != null) {
                        l.onAllComplete();
                    }
                }
            } else {
                for (TaskListener2<B> l : listeners) {
                    if (l != null) {
                        l.onQueueIdle();
                    }
                }
            }
        }
    }

    @Override
    public boolean isAutoNext() {
        return autoNext;
    }

    @Override
    public void setMaxRunning(int maxRunning) {
        this.maxRunning = maxRunning;
    }

    @Override
    public void addListener(TaskListener2<B> listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(TaskListener2<B> listener) {
        this.listeners.remove(listener);
    }

    @Override
    public synchronized boolean startTask(String taskId) {
        try {
            TaskHolder<B> task = findTask(taskId);
            if (task == null) {
                DebugLog.d(LOG_TAG, "start task>>>no find the TaskBean");
                if (taskCreator != null) {//创建一个任务bean
                    DebugLog.d(LOG_TAG, "create taskBean");
                    task = taskCreator.createTaskBean(taskId);
                    if (task == null) {
                        DebugLog.d(LOG_TAG, "create task fail!!");
                        return false;
                    }
                }
                if (task == null) {
                    DebugLog.d(LOG_TAG, "create task fail:ITaskCreator is null");
                    return false;
                } else {
                    DebugLog.d(LOG_TAG, "add new task to queue");
                    addTask(task);
                }
            }
            if (task.loader == null) {
                DebugLog.d(LOG_TAG, "create inner downloadTask");
                DownloadTask<B> downlaodTask = taskCreator.createDownloadTask(nameOf(task));
                if (downlaodTask != null) {
                    task.loader = downlaodTask;
                    task.loader.setListener(downloadListener);
                }
            }
            if (task.loader == null) {
                DebugLog.d(LOG_TAG, "start(String taskId)>>>mDownloadTask is create fail ,mDownlaodTask　is null");
                return false;
            }
            //异常状态时进入等待队列
            if (handleAbnormal(task.loader.getTaskInfo())) {
                DebugLog.d(LOG_TAG, "SDFull-------------------->>>>>>>wait");
                if (!waitingQueue.contains(task)) {
                    waitingQueue.add(task);
                }
                return false;
            }
            if (!runningQueue.contains(task)) {//不在执行队列中
                // When the filter rejects the task or no slot is free, the holder waits and its
                // loader is stopped with 0. A stop result of 8 or 10 returns true even though the
                // task was only queued.
                boolean goon = queueFilter != null && queueFilter.accept(task, runningQueue);
                if (goon || runningQueue.size() >= maxRunning) {
                    if (!waitingQueue.contains(task)) {
                        waitingQueue.add(task);
                    }
                    DebugLog.d(LOG_TAG, "queue task is full");
                    if (task.loader == null) {
                        DebugLog.d(LOG_TAG, "create inner downloadTask");
                        DownloadTask<B> downlaodTask = taskCreator.createDownloadTask(nameOf(task));
                        if (downlaodTask != null) {
                            task.loader = downlaodTask;
                            task.loader.setListener(downloadListener);
                        }
                    }
                    if (task.loader != null) {
                        int code = task.loader.stop(0);
                        if (code == 8 || code == 10) {
                            DebugLog.d(LOG_TAG, "start(String taskId)>>>mCurrentExecuted pause success!");
                            return true;
                        }
                        DebugLog.d(LOG_TAG, "start(String taskId)>>>mCurrentExecuted pause fail!");
                        if (working) {
                            DebugLog.d(LOG_TAG, "start(String taskId)>>>mCurrentExecuted pause fail mIsWorking is true!");
                            return false;
                        }

                    }
                } else {
                    // With room available, the holder joins running before its loader is started.
                    runningQueue.offer(task);
                }
            }
            waitingQueue.remove(task);
            DebugLog.d(LOG_TAG, "start(String taskId)>>>taskId:" + nameOf(task));
            // On a result other than 1, the holder is taken out of running. Since it was already
            // removed from waiting, neither queue holds it afterwards.
            if (1 == task.loader.start(-1)) {
                DebugLog.d(LOG_TAG, "start success:" + nameOf(task));
                working = true;
            } else {
                DebugLog.d(LOG_TAG, "start  task fail!:" + nameOf(task));
                runningQueue.remove(task);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true only for task info that reports finished. The error code "-1008" is set, and
     * each non-null listener gets onAbnormal. Callers then keep the holder waiting instead of
     * starting it. A null info returns false.
     */
    public boolean handleAbnormal(B task) {
        if (task == null) {
            return false;
        }
        if (task.isFinished()) {
            for (TaskListener2<B> l : listeners) {
                if (l != null) {
                    task.setErrorCode("-1008");
                    l.onAbnormal(task);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean removeTransformer(Transformer<B> fliter) {
        return false;
    }

    @Override
    public boolean addTransformer(Transformer<B> trans) {
        return false;
    }

    /**
     * Sorts by descending state and uses comparisons instead of subtraction, so extreme values
     * cannot overflow. For example, states 3, 1, 2 sort to 3, 2, 1, which restores the order
     * pauseAll numbered.
     */
    public class OrderComparator implements Comparator<TaskHolder<B>> {
        @Override
        public final int compare(TaskHolder<B> a, TaskHolder<B> b) {
            return b.state < a.state ? -1 : (b.state == a.state ? 0 : 1);
        }
    }


}
