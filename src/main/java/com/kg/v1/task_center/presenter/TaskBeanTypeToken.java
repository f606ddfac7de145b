/*
 * Gson type token for parsing task-list responses as ApiResult of TaskBean.
 */
package com.kg.v1.task_center.presenter;

public final class TaskBeanTypeToken extends com.google.gson.reflect.TypeToken<api.ApiResult<com.mirovex.v3.model.taskcenterbean.TaskBean>> {
}
