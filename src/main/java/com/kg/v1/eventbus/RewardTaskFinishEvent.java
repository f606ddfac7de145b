/*
 * Immutable event whose single field, the task id, is set once at construction.
 */
package com.kg.v1.eventbus;

/**
 * 发送任务结束通知
 */

public class RewardTaskFinishEvent {

    public final String taskId;

    public RewardTaskFinishEvent(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

}
