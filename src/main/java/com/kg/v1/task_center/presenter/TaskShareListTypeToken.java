/*
 * Gson type token for parsing share-list page responses as ApiResult of TaskShareListInfoWrap.
 */
package com.kg.v1.task_center.presenter;

public final class TaskShareListTypeToken extends com.google.gson.reflect.TypeToken<api.ApiResult<com.mirovex.v3.model.taskcenterbean.TaskShareListInfoWrap>> {
}
