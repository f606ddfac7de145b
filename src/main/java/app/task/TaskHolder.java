/*
 * Pairs a named, prioritised task with its listener, state and download task for a Playable type.
 * The state starts at -1, and the listener lives in the plus field, which getListener and
 * setListener read and write.
 */
package app.task;

import app.collection.Playable;

import task.DownloadTask;
import download.concurrent.TaskListener;

public class TaskHolder<B extends Playable> {

    /**
     * 任务名字
     */
    public String name;
    /**
     * 任务优先级
     */
    public int priority;
    public int state = -1;
    public TaskListener<B> plus;
    public DownloadTask<B> loader;

    public TaskHolder(String name, int priority) {
        this.priority = priority;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public TaskListener<B> getListener() {
        return plus;
    }

    public void setPriority(int priority){
        this.priority = priority;
    }

    public void setListener(TaskListener<B> loader){
        this.plus = loader;
    }
}
