/*
 * Schedules video pre-cache tasks between a waiting queue and a list of running tasks. addTasks
 * stamps a priority and status 1 on new models, replaces duplicates and trims the queue. pollTask
 * moves the next waiting model to the running list with status 2, and removeTask takes finished
 * ones out with status 3. hasFreeSlot compares concurrentCount with the config's default
 * concurrency, so each pollTask that returns a model should be matched by one removeTask.
 */
package app.precache;

import android.text.TextUtils;

import app.util6.Logger2;
import app.precache3.PreCacheModel;

import com.danikula.newscache.queue.PreCacheQueue;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 视频预加载对象调度管理类
 */
public class PreCacheQueueManager {

    public static final String TAG = "NewsPreCache";
    public static final String QUEUE_TAG = "NewsPreCacheQueueManager";

    public final CacheConfig config;
    //等待队列
    public PreCacheQueue preCacheQueue;
    //执行队列
    public final List<PreCacheModel> runningTasks;

    /**
     * Counted separately from runningTasks.size(): pollTask raises it, removeTask lowers it and
     * reset zeroes it.
     */
    public AtomicInteger concurrentCount = new AtomicInteger();

    public PreCacheQueueManager(CacheConfig config) {
        super();
        this.config = config;
        preCacheQueue = new PreCacheQueue();
        runningTasks = Collections.synchronizedList(new LinkedList<PreCacheModel>());
    }


    /**
     * 删除任务
     *
     * @param keyfile 预下载文件的key
     */
    public void removeTask(String keyfile, PreCacheModel model) {
        // Drops by one on every call, even when no running entry matches.
        concurrentCount.decrementAndGet();
        // Iterating a synchronized list needs its lock held for the whole loop.
        synchronized (runningTasks) {
            for (Iterator<PreCacheModel> iterator = runningTasks.iterator(); iterator.hasNext(); ) {
                PreCacheModel next = iterator.next();
                // Matches by video id or by equality, and removes every matching entry, not just
                // the first.
                if (TextUtils.equals(next.getVideoId(), keyfile) || next.equals(model)) {
                    next.setStatus(3);
                    iterator.remove();
                    if (Logger2.isEnabled()) {
                        Logger2.log(TAG, QUEUE_TAG,
                                "remove one finish in executing list");
                    }
                }
            }
        }

        if (Logger2.isEnabled()) {
            Logger2.log(TAG, QUEUE_TAG,
                    "del current concurrent task = "
                            + concurrentCount.get()
                            + "; ing = " + runningTasks.size()
            );
        }
    }

    /**
     * 获取下一个要执行的下载任务
     */
    public PreCacheModel pollTask() {
        // Returns null when the queue is empty, leaving the counter and the list unchanged.
        PreCacheModel task = preCacheQueue.poll();
        if (task != null) {
            concurrentCount.incrementAndGet();
            task.setStatus(2);
            runningTasks.add(task);
            if (Logger2.isEnabled()) {
                Logger2.log(TAG, QUEUE_TAG,
                        "add current concurrent task = "
                                + concurrentCount.get()
                                + "; ing = " + runningTasks.size()
                );
            }
        }
        return task;
    }


    public void reset() {
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, QUEUE_TAG, "reset queue manager");
        }
        // Clears both collections and zeroes the counter without changing the status of the
        // models.
        preCacheQueue.clear();
        runningTasks.clear();
        concurrentCount.getAndSet(0);
    }


    /**
     * Uses <, so with a default of 4 it reports no free slot once 4 are running.
     */
    public boolean hasFreeSlot() {
        return concurrentCount.get() < config.getDefaultConcurrent();
    }

    public void addTasks(List<PreCacheModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        int cacheSize = models.size();
        long baseTime = System.currentTimeMillis();
        if (Logger2.isEnabled()) {
            Logger2.log(TAG, QUEUE_TAG, "add task size = " + cacheSize);
        }
        // Walks from the last model to the first so that the first model gets the largest
        // priority: three models at base time 1000 get 1000, 999 and 998 for indexes 0, 1 and 2.
        for (int i = cacheSize - 1; i >= 0; i--) {
            PreCacheModel framesInfo = models.get(i);
            long priority = baseTime - i;
            framesInfo.setPriority(priority);
            framesInfo.setStatus(1);
            // A model that is already running is not queued again.
            if (runningTasks.contains(framesInfo)) {
                if (Logger2.isEnabled()) {
                    Logger2.log(TAG, QUEUE_TAG, "is running,so ignore: " + framesInfo);
                }
                continue;
            }
            // A model that is already waiting is taken out and added back, so it carries its new
            // priority.
            if (preCacheQueue.contains(framesInfo)) {
                preCacheQueue.remove(framesInfo);
                if (Logger2.isEnabled()) {
                    Logger2.log(TAG, QUEUE_TAG, "remove some task when add: " + framesInfo);
                }
            }
            preCacheQueue.add(framesInfo);
        }
        // Keeps the first getMaxConcurrent() entries in iteration order: with 12, a queue of
        // 15 drops to 12.
        if (preCacheQueue.size() > config.getMaxConcurrent()) {
            Iterator<PreCacheModel> iterator = preCacheQueue.iterator();
            int count = 0;
            while (iterator.hasNext()) {
                PreCacheModel next = iterator.next();
                if (++count > config.getMaxConcurrent()) {
                    if (Logger2.isEnabled()) {
                        Logger2.log(TAG, QUEUE_TAG, "remove some task when too many: " + next);
                    }
                    iterator.remove();
                }
            }
        }
    }
}
