/*
 * Gson type token for parsing add-task reward responses as ApiResult of BbRewardGoldNode.
 */
package com.kg.v1.task_center.presenter;

public final class AddTaskRewardTypeToken extends com.google.gson.reflect.TypeToken<api.ApiResult<com.kg.v1.model.BbRewardGoldNode>> {
}
