/*
 * Creates one TaskQueue and forwards starting, plain enqueueing and priority enqueueing to it
 * unchanged.
 */
package app.download.store;

import task.Task;
import task.TaskQueue;

public class TaskScheduler {

    public TaskQueue queue;


    public TaskScheduler() {
        queue = new TaskQueue();
    }

    public void start() {
        queue.start();
    }

    public void enqueue(Task task) {
        queue.enqueue(task);
    }

    public void enqueueWithPriority(Task task, int priority) {
        queue.enqueueWithPriority(task, priority);
    }
}
