/*
 * Sends two kinds of POST through the base presenter, each tagged with a task name and carrying
 * the task id as its burden object, and routes each reply back by that tag. A details reply is
 * parsed into the task tree and searched for the node with the matching id. A fetch reply is
 * parsed into a reward and counts as a success only for code "0". For either tag, parse errors and
 * network failures still reach the view, as a false flag, whenever a view is present.
 */
package com.kg.v1.task_center.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import api.ApiResult;
import app.api2.WebUrls;
import app.taskcenter2.TaskNodeView;
import com.kg.v1.model.BbRewardGoldNode;
import com.mirovex.mvp.AbsManagePresenter;
import com.mirovex.v3.model.taskcenterbean.TaskBean;
import com.mirovex.v3.model.taskcenterbean.TaskListBean;
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

/**
 * The task transition dialog's presenter: finds one task's node in the task centre's list, and
 * reports a task's progress (the backend answers with the reward it paid).
 */
public final class TaskTransitionPresenter extends AbsManagePresenter<TaskNodeView> {

    /**
     * Tags that tell the two replies apart in onSuccess and onFailure, so the two values must
     * differ.
     */
    private static final String TASK_DETAILS = "TaskTransition_details";
    private static final String ADD_TASK_FETCH = "TaskTransition_addTaskFetch";
    private static final String JSON = "application/json; charset=utf-8";

    public TaskTransitionPresenter(Context context, TaskNodeView view) {
        super(context, view);
    }

    public void obtainTaskDetails(String taskId) {
        // The details request sends no params; the task id travels as the burden and comes back in
        // the callback.
        postTaskWithSubmitType(TASK_DETAILS, WebUrls.TaskApiPaths.taskIndex, null, taskId, 200, JSON);
    }

    public void addTaskFetch(String taskId, Map<String, Object> params) {
        postTaskWithSubmitType(ADD_TASK_FETCH, WebUrls.TaskApiPaths.fetchRewardV2, params, taskId, 200, JSON);
    }

    @Override
    public void onSuccess(String taskName, NetResponse<String> response, Object burden) {
        // With no view there is nothing to update, so the reply is dropped.
        if (view == null) {
            return;
        }
        // A missing burden becomes an empty id.
        String taskId = burden != null ? burden.toString() : "";
        if (TextUtils.equals(taskName, TASK_DETAILS)) {
            TaskNodeBean node = null;
            try {
                // Any exception from parsing or searching leaves node null, which the view
                // receives as a failure.
                ApiResult<TaskBean> result = GsonUtils.fromJson(response.getBody(), new TaskBeanTypeToken().getType());
                node = findNode(result != null ? result.getData() : null, taskId);
            } catch (Exception e) {
                node = null;
            }
            // The flag is true only when a matching node was found.
            view.showTaskNode(node != null, node);
        } else if (TextUtils.equals(taskName, ADD_TASK_FETCH)) {
            ApiResult<BbRewardGoldNode> result = null;
            try {
                result = GsonUtils.fromJson(response.getBody(), new AddTaskRewardTypeToken().getType());
            } catch (Exception e) {
                result = null;
            }
            // Only code "0" counts as paid, and the reward data is passed only then.
            boolean success = result != null && "0".equals(result.getCode());
            view.showRewardGold(success, taskId, success ? result.getData() : null);
        }
    }

    @Override
    public void onFailure(String taskName, NetException exception, Object burden) {
        if (view == null) {
            return;
        }
        if (TextUtils.equals(taskName, TASK_DETAILS)) {
            view.showTaskNode(false, null);
        } else if (TextUtils.equals(taskName, ADD_TASK_FETCH)) {
            // The task id is kept on failure too, so the view knows which task's fetch failed.
            view.showRewardGold(false, burden != null ? burden.toString() : "", null);
        }
    }

    /**
     * Walks the groups in order and returns the first node whose id matches, skipping null groups,
     * lists and nodes. Example: if group one holds "a" and group two holds "b", looking up "b"
     * scans "a" and then returns from group two.
     */
    private static TaskNodeBean findNode(TaskBean bean, String taskId) {
        if (bean == null || bean.getTaskList() == null) {
            return null;
        }
        for (TaskListBean group : bean.getTaskList()) {
            List<TaskNodeBean> nodes = group != null ? group.getList() : null;
            if (nodes == null) {
                continue;
            }
            for (TaskNodeBean node : nodes) {
                if (node != null && TextUtils.equals(node.getTaskId(), taskId)) {
                    return node;
                }
            }
        }
        return null;
    }
}
