/*
 * Gson type token for parsing task-tab responses as ApiResult of a TaskTabBean list.
 */
package com.kg.v1.task_center.presenter;

public final class TaskTabListTypeToken extends com.google.gson.reflect.TypeToken<api.ApiResult<java.util.List<? extends com.kg.v1.task_center.bean.TaskTabBean>>> {
}
