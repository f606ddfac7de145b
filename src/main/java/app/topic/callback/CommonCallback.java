package app.topic.callback;

import android.util.Log;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the result callback only weakly. Once it is collected, failures are dropped and responses
 * are logged and skipped.
 */
public class CommonCallback<T> implements Callback {
    public WeakReference<ResultCallback2> callbackRef;

    public void setResultCallback(ResultCallback2 callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        if (null != callbackRef && callbackRef.get() != null) {
            callbackRef.get().onError(t);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Call call, Response response) {
        if (null == callbackRef || callbackRef.get() == null) {
            Log.e("CommonCallback","mRef empty !!!");
            return;
        }
        // A missing or unsuccessful response is reported through onFailure as an Exception, so the
        // callback sees it via onError.
        if (response == null || !response.isSuccessful()) {
            onFailure(call, new Exception("result failed"));
        } else {
            callbackRef.get().onSuccess(response.body());
        }
    }
}
