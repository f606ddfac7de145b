package task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs {@link Task}s one after another on its own thread, so the download records are read and
 * written in order and off the main thread. A task with a higher priority runs before the waiting
 * ones with a lower priority; tasks of one priority run in the order they were queued.
 */
public class TaskQueue {

    private final PriorityBlockingQueue<Entry> queue = new PriorityBlockingQueue<>();
    private final AtomicLong sequence = new AtomicLong();
    private Thread worker;

    private static class Entry implements Comparable<Entry> {
        final Task task;
        final int priority;
        final long seq;

        Entry(Task task, int priority, long seq) {
            this.task = task;
            this.priority = priority;
            this.seq = seq;
        }

        @Override
        public int compareTo(Entry other) {
            if (priority != other.priority) {
                return priority > other.priority ? -1 : 1;
            }
            return Long.compare(seq, other.seq);
        }
    }

    /** Starts the worker thread; a second call does nothing. Tasks queued before start wait for it. */
    public synchronized void start() {
        if (worker != null) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Entry entry;
                    try {
                        entry = queue.take();
                    } catch (InterruptedException e) {
                        return;
                    }
                    try {
                        entry.task.run();
                    } catch (RuntimeException e) {
                        // one failing task must not stop the ones queued after it
                    }
                }
            }
        }, "download-db-queue");
        worker.setDaemon(true);
        worker.start();
    }

    public void enqueue(Task task) {
        enqueueWithPriority(task, 0);
    }

    public void enqueueWithPriority(Task task, int priority) {
        if (task != null) {
            queue.add(new Entry(task, priority, sequence.getAndIncrement()));
        }
    }
}
