package app.topic.callback;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the result callback until the request answers: callers pass anonymous callbacks that
 * nothing else keeps, so a weak hold lost their answer at the next collection.
 */
public class CommonCallback<T> implements Callback {
    public ResultCallback2 callback;

    public void setResultCallback(ResultCallback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (null != callback) {
            callback.onError(t);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) {
        if (null == callback) {
            Log.e("CommonCallback","mRef empty !!!");
            return;
        }
        // A missing or unsuccessful response is reported through onFailure as an Exception, so the
        // callback sees it via onError.
        if (response == null || !response.isSuccessful()) {
            onFailure(call, new Exception("result failed"));
        } else {
            callback.onSuccess(response.body());
        }
    }
}
