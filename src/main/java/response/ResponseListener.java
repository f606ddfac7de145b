/*
 * Callback pair for a tagged request: a parsed HttpResult or a NetException.
 */
package response;

import annotation.NonNull;

import bb.net.HttpResult;

import tv.yixia.component.third.net.model.NetException;

public interface ResponseListener {

    void onParsed(@NonNull String requestTag, @NonNull HttpResult result);

    void onError(@NonNull String requestTag, @NonNull NetException e);

}
