package net.api;

import app.util6.GsonUtils2;
import net.jalvovia.ApiResult;
import net.jalvovia.ResponseCallback;
import tv.yixia.bb.readerkit.net.JsonParseException;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetException;

/**
 * The response callback of one game API request: the body is parsed as an ApiResult and handed to
 * the QueryCallback with the request's tag; a body that is no ApiResult and a failed request reach
 * it as a NetException.
 */
public class ApiRequest implements ResponseCallback, HttpConstants {

    public final String tag;
    public final QueryCallback callback;

    public ApiRequest(String tag, QueryCallback callback) {
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String body) {
        // null when the body is no JSON or lacks code, msg, data or time
        ApiResult result = GsonUtils2.fromJson4(body, ApiResult.class);
        if (result == null) {
            callback.onNetError(tag, new NetException.Builder(ERROR_PARSE).setCause(new JsonParseException()).build());
            return;
        }
        callback.onResult(tag, result);
    }

    @Override
    public void onFailure(Throwable t) {
        NetException e = t instanceof NetException ? (NetException) t
                : new NetException.Builder(ERROR_NET).setCause(t).build();
        callback.onNetError(tag, e);
    }
}
