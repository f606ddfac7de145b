package net.api;

import annotation.NonNull;

import net.jalvovia.ApiResult;
import tv.yixia.component.third.net.model.NetException;

/**
 * Receives the answer of a game API request made with an ApiRequest: the parsed result, or the
 * network/parse failure, each with the request's tag.
 */
public interface QueryCallback {

    void onResult(@NonNull String tag, @NonNull ApiResult result);

    void onNetError(@NonNull String tag, @NonNull NetException e);
}
