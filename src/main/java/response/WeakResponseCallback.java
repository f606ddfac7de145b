/*
 * Adapts a string network callback to ResponseListener. A success body is parsed as JSON into an
 * HttpResult and passed to onParsed; a transport failure or a body that yields no result goes to
 * onError, in each case with the request's tag. The listener is held weakly, so once it has been
 * collected, results are dropped after a warning log.
 */
package response;

import java.lang.ref.WeakReference;

import app.util5.JsonUtils;

import bb.net.HttpResult;

import tv.yixia.bb.readerkit.net.JsonParseException;
import tv.yixia.bb.readerkit.net.UnknownServerException;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;

public final class WeakResponseCallback extends StringCallback implements HttpConstants {

    public static final String LOG_TAG = "ResponseCallback";

    private final String requestTag;

    private WeakReference<ResponseListener> listenerRef;

    /**
     * @param tag name associated with the request, handed back to the listener with the result
     */
    public WeakResponseCallback(String tag, ResponseListener listener) {
        requestTag = tag;
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onFailure(NetException e) {
        ResponseListener taskListener = listenerRef.get();

        if (taskListener == null) {
            DebugLog.w(LOG_TAG, "taskListener is null");
        }

        // A null failure is replaced with code -1000 wrapping UnknownServerException, so onError
        // always receives an exception.
        if (e == null) {
            e = new NetException.Builder(-1000).setCause(new UnknownServerException()).build();
        }

        if (null != taskListener) {
            taskListener.onError(requestTag, e);
        }
    }

    @Override
    public void onSuccess(NetResponse<String> body) {
        String responseData = body.getBody();
        ResponseListener taskListener = listenerRef.get();

        // A missing listener is only logged; parsing still runs and its result is discarded.
        if (taskListener == null) {
            DebugLog.w(LOG_TAG, "taskListener is null");
        }

        // parse HttpResult on success
        HttpResult httpResult = JsonUtils.parseObject(responseData, HttpResult.class);

        // When parseObject returns null, the listener gets error code -1002 with
        // JsonParseException and no onParsed call.
        if (null == httpResult) {
            if (taskListener != null) {
                NetException e = new NetException.Builder(-1002).setCause(new JsonParseException()).build();
                taskListener.onError(requestTag, e);
            }
            return;
        }

        if (taskListener != null) {
            taskListener.onParsed(requestTag, httpResult);
        }
    }
}
