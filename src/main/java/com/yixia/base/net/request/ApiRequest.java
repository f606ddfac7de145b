package com.yixia.base.net.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.exception.NetWorkInvalidException;
import com.yixia.base.util.DebugUtil;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One call of an API interface's method: subscribe (or enqueue) sends it and reports to the callback on
 * the main thread (or on the network's thread, see setMainThreadCallback); cancel stops it, and the
 * callback hears onCancel. A retryable call is sent once more when the server was not reached; a
 * cacheable one answers with the last answer to the same address in this run when the server is not
 * reached.
 */
public class ApiRequest<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The last answers of cacheable requests, by method and address. */
    private static final java.util.Map<String, Object> CACHE = new java.util.concurrent.ConcurrentHashMap<>();

    private Call<T> call;

    private RequestCallback<T> callback;

    private boolean cacheable;

    private boolean retryable;

    private boolean retried;

    private boolean mainThreadCallback = true;

    ApiRequest(Call<T> call) {
        this.call = call;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    /** Whether the callback hears the result on the main thread (the default) or on the network's thread. */
    public void setMainThreadCallback(boolean mainThreadCallback) {
        this.mainThreadCallback = mainThreadCallback;
    }

    private void post(Runnable result) {
        if (mainThreadCallback) {
            MAIN.post(result);
        } else {
            result.run();
        }
    }

    private String cacheKey() {
        return call.request().method() + " " + call.request().url();
    }

    public ApiRequest<T> subscribe(RequestCallback<T> requestCallback) {
        return enqueue(requestCallback);
    }

    public ApiRequest<T> enqueue(RequestCallback<T> requestCallback) {
        this.callback = requestCallback;
        requestCallback.onStart();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, final Response<T> response) {
                final String error = response.isSuccessful() ? null : errorMessage(response);
                if (cacheable && response.isSuccessful() && response.body() != null) {
                    CACHE.put(cacheKey(), response.body());
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            deliver(response.body());
                        } else {
                            fail(new ApiException(response.code(), error));
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<T> c, final Throwable t) {
                synchronized (ApiRequest.this) {
                    if (retryable && !retried && !call.isCanceled() && t instanceof IOException) {
                        retried = true;
                        call = call.clone();
                        call.enqueue(this);
                        return;
                    }
                }
                @SuppressWarnings("unchecked")
                final T cached = cacheable && t instanceof IOException ? (T) CACHE.get(cacheKey()) : null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            callback.onCancel();
                            callback.onEnd();
                        } else if (cached != null) {
                            deliver(cached);
                        } else if (t instanceof IOException && !(t instanceof NetWorkInvalidException)) {
                            fail(new NetWorkInvalidException(t));
                        } else if (t instanceof ApiManager.ApiRuntimeException) {
                            fail(t.getCause());
                        } else {
                            fail(t);
                        }
                    }
                });
            }
        });
        return this;
    }

    /** The "msg" of an error reply's envelope, else the HTTP reason. */
    private static String errorMessage(Response<?> response) {
        try {
            JsonObject body = new JsonParser().parse(response.errorBody().string()).getAsJsonObject();
            if (body.has("msg") && !body.get("msg").isJsonNull()) {
                return body.get("msg").getAsString();
            }
        } catch (IOException | RuntimeException e) {
            DebugUtil.log("net", "error body: " + e);
        }
        return response.message();
    }

    private void deliver(T result) {
        try {
            callback.onComplete(result);
        } catch (Exception e) {
            callback.onFailed(e);
        }
        callback.onEnd();
    }

    private void fail(Throwable e) {
        callback.onFailed(e);
        callback.onEnd();
    }

    /** Sends the call on the calling thread and gives the reply's body; an error reply throws ApiException. */
    public T execute() throws IOException, ApiException {
        Response<T> response = call.execute();
        if (!response.isSuccessful()) {
            throw new ApiException(response.code(), errorMessage(response));
        }
        return response.body();
    }

    public void cancel() {
        synchronized (this) {
            call.cancel();
        }
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }
}
