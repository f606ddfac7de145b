/*
 * Keeps download tasks in two places: a PriorityQueue of waiting tasks ordered by the tasks' own
 * compareTo, and a copy-on-write list of running ones. Lookups scan a snapshot of both, waiting
 * tasks first, and return the first match. remove drops matching waiting tasks and cancels
 * matching running ones; removeRunning only forgets them.
 */
package download2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The waiting tasks (lowest priority value first) and the running ones, found by their item's key
 * or save path.
 */
public class TaskQueue<T extends DownloadTask> {

    public final PriorityQueue<T> waitingQueue = new PriorityQueue<>();
    public final List<T> runningQueue = new CopyOnWriteArrayList<>();

    public PriorityQueue<T> getWaitingQueue() {
        return waitingQueue;
    }

    public List<T> getRunningQueue() {
        return runningQueue;
    }

    public synchronized T findByKey(String key) {
        for (T task : all()) {
            // A null key never matches.
            if (key != null && key.equals(task.item.getKey())) {
                return task;
            }
        }
        return null;
    }

    public synchronized T findBySavePath(String savePath) {
        for (T task : all()) {
            if (savePath != null && savePath.equals(task.item.getSavePath())) {
                return task;
            }
        }
        return null;
    }

    public List<T> all() {
        // Waiting tasks are copied in the heap's internal order, not priority order, followed by
        // the running ones, all in a fresh list.
        List<T> list = new ArrayList<>(waitingQueue);
        list.addAll(runningQueue);
        return list;
    }

    /**
     * Drops the waiting task of that key and cancels a running one.
     */
    public synchronized void remove(String key) {
        Iterator<T> iterator = waitingQueue.iterator();
        while (iterator.hasNext()) {
            T task = iterator.next();
            if (key != null && key.equals(task.item.getKey())) {
                iterator.remove();
            }
        }
        // Removing inside the loop works because CopyOnWriteArrayList iterates over a snapshot.
        for (T task : runningQueue) {
            if (key != null && key.equals(task.item.getKey())) {
                task.cancel();
                runningQueue.remove(task);
            }
        }
    }

    public synchronized void removeRunning(String key) {
        // Unlike remove, this does not cancel the task; it only drops it from the list.
        for (T task : runningQueue) {
            if (key != null && key.equals(task.item.getKey())) {
                runningQueue.remove(task);
            }
        }
    }

    /**
     * Empties the queue, cancelling the running tasks.
     */
    public synchronized void clear() {
        waitingQueue.clear();
        // Running tasks are cancelled before the list is emptied, while waiting tasks are simply
        // discarded.
        for (T task : runningQueue) {
            task.cancel();
        }
        runningQueue.clear();
    }
}
