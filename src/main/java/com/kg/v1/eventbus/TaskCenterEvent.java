package com.kg.v1.eventbus;

/**
 * 任务中心状态: the tab index, its state, and whether the task tab is now current.
 */
public class TaskCenterEvent {
    public int mIndex;
    public int mState;
    public boolean isCurrentChange2TaskTab;
}
