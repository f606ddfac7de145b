/*
 * Turns the response to a topic-add request into a TopicListener call. Success needs a successful
 * HTTP response, a body code of 200 and a non-null result; the new entity gets the result's media
 * id, a use count of 0 and type 2. Failures go to onConnectError for a ConnectException and to
 * onError otherwise. The listener is held through a SoftReference, so nothing is delivered once
 * that reference has been cleared.
 */
package topic.request;

import com.yixia.plugin.tools.api.topic.TopicAddResult;
import com.yixia.plugin.tools.api.topic.TopicEntity;

import java.lang.ref.SoftReference;
import java.net.ConnectException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicAddCallback implements Callback<TopicAddResult> {

    public SoftReference<TopicListener> listener;

    public TopicAddCallback(TopicListener listener) {
        this.listener = new SoftReference<>(listener);
    }

    @Override
    public void onResponse(Call<TopicAddResult> call, Response<TopicAddResult> response) {
        // Returns before looking at the response when no listener remains, so no entity is built
        // with nobody to receive it.
        if (listener == null || listener.get() == null) {
            return;
        }
        if (response == null || !response.isSuccessful()) {
            notifyError(new Exception("result failed"));
            return;
        }
        TopicAddResult body = response.body();
        if (body == null || body.getCode() != 200) {
            notifyError(new Exception("result is null or code != 200"));
            return;
        }
        TopicAddResult.Result result = body.getResult();
        if (result == null) {
            notifyError(new Exception("result is null"));
            return;
        }
        TopicEntity ev = new TopicEntity();
        ev.setId(result.getMediaId());
        ev.setUseCount(0L);
        ev.setType(2);
        notifySuccess(ev);
    }

    private void notifySuccess(TopicEntity ev) {
        TopicListener listener = getListener();
        if (listener == null) {
            return;
        }
        listener.onSuccess(ev);
    }

    @Override
    public void onFailure(Call<TopicAddResult> call, Throwable throwable) {
        notifyError(throwable);
    }

    private TopicListener getListener() {
        return listener == null ? null : listener.get();
    }

    public void notifyError(Throwable throwable) {
        TopicListener listener = getListener();
        if (listener == null) {
            return;
        }
        // instanceof is already false for null, so a null throwable goes to onError.
        if (throwable != null && throwable instanceof ConnectException) {
            listener.onConnectError((ConnectException) throwable);
        } else {
            listener.onError(throwable);
        }
    }

}
