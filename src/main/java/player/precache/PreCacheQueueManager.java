/*
 * Tracks pre-cache tasks through a sortable pending queue, a list of executing tasks, a list of
 * suspended tasks and an atomic count of running tasks. addTasks fills the pending queue. A caller
 * checks hasFreeSlot, calls startNextTask to move the head into the executing list, and calls
 * removeFinished when that task ends. suspendExecuting copies the executing tasks aside,
 * resumeSuspended queues them again, and reset empties everything. Status is set to 1 when queued,
 * 2 when executing and 3 when finished.
 */
package player.precache;

import android.text.TextUtils;

import app.util6.Logger2;

import app.precache3.PreCacheModel;

import com.danikula.videocache.queue.PreCacheQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PreCacheQueueManager {

    public static final String TAG = "PreCache";
    public static final String QUEUE_TAG = "PreCacheQueueManager";

    public AtomicInteger runningCount = new AtomicInteger(); //当前正在执行的任务数量
    public PreCacheQueue pendingQueue = new PreCacheQueue(); //等待队列，可排序（待执行任务队列）
    public final List<PreCacheModel> executingList = Collections.synchronizedList(new LinkedList<>()); //正在执行列表
    public List<PreCacheModel> suspendedList = new ArrayList<>(); //暂停的任务列表

    /**
     * 移除某个任务
     * @param uri uri
     * @param model model
     */
    public void removeFinished(String uri, PreCacheModel model) {
        // The count drops once per call even when no list entry matches, so each started task
        // should be reported finished exactly once.
        runningCount.decrementAndGet();

        // Iterating a synchronizedList requires holding the list's own lock, the same lock its add
        // and remove calls use.
        synchronized (executingList) {
            Iterator<PreCacheModel> iterator = executingList.iterator();
            while (iterator.hasNext()) {
                PreCacheModel cacheModel = iterator.next();
                // A match is either an equal video URI or an equal model, so every entry sharing
                // that URI is marked done and removed.
                if (TextUtils.equals(cacheModel.getVideoUri(), uri) || cacheModel.equals(model)) {
                    cacheModel.setStatus(3); //设置为已完成
                    iterator.remove();
                    if (Logger2.isEnabled()) {
                        Logger2.log(TAG, QUEUE_TAG, "remove one finish in executing list");
                    }
                }
            }
        }

        if (Logger2.isEnabled()) {
            Logger2.log(TAG, QUEUE_TAG,
                    "del current concurrent task = " + runningCount.get() + "; ing = " + executingList.size());
        }
    }

    /**
     * 判断执行任务数量限制空闲
     * @return boolean
     */
    public boolean hasFreeSlot() {
        // Uses <, so with a limit of 4 no slot is reported free once 4 are running.
        return runningCount.get() < PreCacheConfig.getConcurrentTask();
    }

    /**
     * Returns the executing task with the smallest priority value without removing it, or null
     * when nothing is executing. The isEmpty check outside the lock is only a shortcut, and the
     * copy and scan happen under the lock.
     */
    public PreCacheModel peekNextTask() {
        if (!executingList.isEmpty()) {
            synchronized (executingList) {
                //copy 一份
                List<PreCacheModel> list = new LinkedList<>(executingList);
                if (!list.isEmpty()) {
                    //找出优先级最小的任务
                    int size = list.size();
                    PreCacheModel tempTask = list.get(0);
                    for (int i = 1; i < size; i++) {
                        PreCacheModel curTask = list.get(i);
                        // Strict < keeps the earliest of tasks with equal priority.
                        if (curTask.getPriority() < tempTask.getPriority()) {
                            tempTask = curTask;
                        }
                    }
                    list.clear();
                    return tempTask;
                }
            }
        }
        return null;
    }

    /**
     * Moves the head of the pending queue into the executing list without checking the count, so
     * callers check hasFreeSlot first. When the queue is empty, nothing changes and null is
     * returned.
     */
    public PreCacheModel startNextTask() {
        PreCacheModel task = pendingQueue.poll();
        if (task != null) {
            runningCount.incrementAndGet();
            //设置某个条目为执行状态
            task.setStatus(2);
            executingList.add(task);

            if (Logger2.isEnabled()) {
                Logger2.log(TAG, QUEUE_TAG,
                        "add current concurrent task = " + runningCount.get() + "; ing = " + executingList.size());
            }
        }
        return task;
    }

    public void reset() {
        if (Logger2.isEnabled()) {
            Logger2.print(TAG, QUEUE_TAG, "reset queue manager");
        }

        pendingQueue.clear();
        executingList.clear();
        suspendedList.clear();
        // Zeroing the count along with the lists makes the next hasFreeSlot report every slot
        // free.
        runningCount.getAndSet(0);
    }

    public void resumeSuspended() {
        if (Logger2.isEnabled()) {
            Logger2.log(TAG, QUEUE_TAG, "resume current task: " + suspendedList.size());
        }

        if (!suspendedList.isEmpty()) {
            //复制后，添加任务
            ArrayList suspend = new ArrayList<>(suspendedList);
            suspendedList.clear();
            addTasks(suspend);
        }
    }


    /**
     * 添加队列节点
     * @param uris
     */
    public void addTasks(List<PreCacheModel> uris) {
        if (uris == null || uris.isEmpty()) {
            return;
        }

        //队列中加入某一个任务（0 ~ max）
        int size = uris.size();
        long time = System.currentTimeMillis();
        if (Logger2.isEnabled()) {
            Logger2.log(TAG, QUEUE_TAG, "add task size = " + size);
        }
        //优先级队列，数值越小，优先级越高
        for (int i = size - 1; i >= 0; i--) {
            PreCacheModel model = uris.get(i);
            model.setPriority(time - i);
            model.setStatus(1);
            // A task the queue already contains is taken out first, so adding it again gives it
            // the new priority instead of leaving two entries.
            if (pendingQueue.contains(model)) {
                pendingQueue.remove(model);
                if (Logger2.isEnabled()) {
                    Logger2.log(TAG, QUEUE_TAG, "remove some task when add: " + model);
                }
            }
            pendingQueue.add(model);
        }

        //当队列中子成员大于最大，则进行对列缩容动作
        int limitSize = PreCacheConfig.getQueueLimit();
        if (pendingQueue.size() > limitSize) {
            int index = 0;
            Iterator<PreCacheModel> iterator = pendingQueue.iterator();
            while (iterator.hasNext()) {
                PreCacheModel model = iterator.next();
                // With a limit of 12 the 13th entry and later are removed in iterator order, so 12
                // remain.
                if (++index > limitSize) {
                    if (Logger2.isEnabled()) {
                        Logger2.log(TAG, QUEUE_TAG, "remove some task when too many: " + model);
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Copies the executing tasks into suspendedList, replacing any earlier suspended set, and sets
     * each task's progress to 1. The executing list and the count stay as they are. When nothing
     * is executing, the earlier suspended set is kept.
     */
    public void suspendExecuting() {

        if (Logger2.isEnabled()) {
            Logger2.log(TAG, QUEUE_TAG, "cache current task: " + executingList.size());
        }

        if (!executingList.isEmpty()) {
            suspendedList.clear();
            suspendedList.addAll(executingList);
            //重置进度
            for (PreCacheModel model : suspendedList) {
                model.setProgress(1);
            }
        }
    }


}
