package com.kg.v1.eventbus;

/**
 * 新手任务引导: type 0 finished, others a step; the task id when one is given.
 */
public class UserGuideTaskEvent {
    public final String taskId;
    public final int type;

    public UserGuideTaskEvent(int type) {
        this(null, type);
    }

    public UserGuideTaskEvent(String taskId, int type) {
        this.taskId = taskId;
        this.type = type;
    }
}
