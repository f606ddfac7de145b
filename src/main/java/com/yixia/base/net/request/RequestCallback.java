package com.yixia.base.net.request;

import com.yixia.base.util.DebugUtil;

/**
 * A request's result on the main thread: onStart when it is sent, then onComplete with the parsed
 * result or onFailed (ApiException for a server error, NetWorkInvalidException when the server was not
 * reached), onCancel when it was cancelled, and onEnd last.
 */
public abstract class RequestCallback<T> {

    public void onStart() {
        DebugUtil.log("net", "request start");
    }

    public abstract void onComplete(T result) throws Exception;

    public void onFailed(Throwable e) {
        DebugUtil.log("net", "request failed: " + e);
    }

    public void onCancel() {
        DebugUtil.log("net", "request cancelled");
    }

    public void onEnd() {
        DebugUtil.log("net", "request finished");
    }
}
