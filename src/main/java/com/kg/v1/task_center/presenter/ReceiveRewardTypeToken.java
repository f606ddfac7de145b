/*
 * Gson type token for parsing receive and screen-lock reward responses as ApiResult of
 * BbRewardGoldNode.
 */
package com.kg.v1.task_center.presenter;

public final class ReceiveRewardTypeToken extends com.google.gson.reflect.TypeToken<api.ApiResult<com.kg.v1.model.BbRewardGoldNode>> {
}
