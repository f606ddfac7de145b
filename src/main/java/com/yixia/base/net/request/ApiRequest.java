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
 * the main thread; cancel stops it, and the callback hears onCancel.
 */
public class ApiRequest<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Call<T> call;

    private RequestCallback<T> callback;

    ApiRequest(Call<T> call) {
        this.call = call;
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
                MAIN.post(new Runnable() {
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
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) {
                            callback.onCancel();
                            callback.onEnd();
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
        call.cancel();
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }
}
