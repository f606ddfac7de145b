/*
 * Mutable event with two uses. It can report one task's status together with its gold node and
 * source fragment instance, or, through the no-argument constructor, ask receivers to force a task
 * refresh with no task data.
 */
package com.kg.v1.eventbus;

import com.kg.v1.model.BbRewardGoldNode;

/**
 * 任务状态更新
 */

public class RewardTaskStatusEvent {

    public BbRewardGoldNode node;

    public String taskId;

    public int fromFragmentInstance;

    public int status;

    /**
     * The initializer value is overwritten by each constructor: false for a task-specific event,
     * true for the empty one.
     */
    public boolean forceRefreshTask = true;

    /**
     * Defaults to false; only the setter changes it.
     */
    public boolean onlyShowIfInForeground;

    public boolean isOnlyShowIfInForeground() {
        return onlyShowIfInForeground;
    }

    public void setOnlyShowIfInForeground(boolean onlyShowIfInForeground) {
        this.onlyShowIfInForeground = onlyShowIfInForeground;
    }

    /**
     * The parameter fromFragmenteInstance is stored as fromFragmentInstance; node is stored as
     * given and may be null.
     */
    public RewardTaskStatusEvent(String taskId, int status, BbRewardGoldNode node, int fromFragmenteInstance) {
        this.taskId = taskId;
        this.status = status;
        this.fromFragmentInstance = fromFragmenteInstance;
        this.node = node;
        this.forceRefreshTask = false;
    }

    /**
     * In this form taskId and node stay null, and status and fromFragmentInstance stay 0.
     */
    public RewardTaskStatusEvent(){
        this.forceRefreshTask = true;
    }

    public int getFromFragmentInstance() {
        return fromFragmentInstance;
    }


    public int getStatus() {
        return status;
    }

    public boolean isForceRefreshTask() {
        return forceRefreshTask;
    }

    public String getTaskId() {
        return taskId;
    }

    public BbRewardGoldNode getNode() {
        return node;
    }
}
