package com.yixia.base.net.client;

import com.yixia.base.net.request.RequestCallback;

/**
 * The callback the pages hand to a request's subscribe/enqueue: a RequestCallback (onStart, onComplete,
 * onFailed, onCancel, onEnd on the main thread).
 */
public abstract class ApiCallback<T> extends RequestCallback<T> {
}
