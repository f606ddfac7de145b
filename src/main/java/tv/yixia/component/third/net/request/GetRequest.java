/*
 * GET request builder. Parameters held by the Request base are flattened to strings and appended
 * to the URL. OkHttpExecutor then adds headers and an OkTag and either enqueues the call or runs
 * it synchronously. The chain overrides only narrow the return type, so callers without type
 * arguments keep a GetRequest through the chain.
 */
package tv.yixia.component.third.net.request;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.component.third.net.model.RawResponse;
import tv.yixia.component.third.net.utils.HttpUtils;

/**
 * GET请求, 参数拼在url上
 */
public class GetRequest<T> extends Request<T, GetRequest> {

    public GetRequest(String url) {
        super(url);
        // Replaces the base method value; getMethod reports it.
        method = "GET";
    }

    private okhttp3.Request buildOkRequest() {
        // The URL is rebuilt on every execute call, so parameters changed between calls are picked
        // up.
        String url = HttpUtils.createUrlFromParams(mUrl, convertVolleyRequestParams());
        return OkHttpExecutor.newBuilder(this, url).get().build();
    }

    @Override
    public void executeAsyncImpl() {
        // Setup failures, such as no client being available, reach the callback through enqueue
        // instead of being thrown here.
        OkHttpExecutor.enqueue(this, buildOkRequest());
    }

    @Override
    public RawResponse executeSyncImpl() throws IOException {
        // The raw response is returned without conversion or callbacks; IO failures are thrown to
        // the caller.
        return OkHttpExecutor.execute(this, buildOkRequest());
    }

    @Override
    public String getMethod() {
        return method;
    }
    // ----------------------------------------------------------------------------------------------
    // 链式调用: 以下方法在 GetRequest 上返回 GetRequest, 调用方不带泛型参数(或只带body类型)时也能接着链下去
    // ----------------------------------------------------------------------------------------------

    @Override
    public GetRequest addHeader(Map<String, String> headers) {
        // Pure delegation to the base class; the override exists only for its GetRequest return
        // type, as do those below.
        return super.addHeader(headers);
    }

    @Override
    public GetRequest addHeader(String key, String value) {
        return super.addHeader(key, value);
    }

    @Override
    public GetRequest addParams(String key, String value) {
        return super.addParams(key, value);
    }

    @Override
    public GetRequest addParams(String key, int value) {
        return super.addParams(key, value);
    }

    @Override
    public GetRequest addParams(String key, long value) {
        return super.addParams(key, value);
    }

    @Override
    public GetRequest addParams(String key, float value) {
        return super.addParams(key, value);
    }

    @Override
    public GetRequest addParams(String key, double value) {
        return super.addParams(key, value);
    }

    @Override
    public GetRequest addParams(String key, boolean value) {
        return super.addParams(key, value);
    }

    @Override
    public GetRequest addParams(String key, JSONArray value) {
        return super.addParams(key, value);
    }

    @Override
    public GetRequest addParams(String key, JSONObject value) {
        return super.addParams(key, value);
    }

    @Override
    public GetRequest addParams(Map<String, String> params) {
        return super.addParams(params);
    }

    @Override
    public GetRequest addObjectParams(Map<String, Object> params) {
        return super.addObjectParams(params);
    }

    @Override
    public GetRequest removeParam(String key) {
        return super.removeParam(key);
    }

    @Override
    public GetRequest removeAllParams() {
        return super.removeAllParams();
    }

    @Override
    public GetRequest requestType(int requestType) {
        // The request type sets the callback thread and is matched, with the tag, by NetGo.cancel.
        return super.requestType(requestType);
    }

    @Override
    public GetRequest submitType(String submitType) {
        return super.submitType(submitType);
    }

    @Override
    public GetRequest requestUniqueId(String requestUniqueId) {
        return super.requestUniqueId(requestUniqueId);
    }

    @Override
    public GetRequest tag(String tag) {
        // NetGo.cancel matches this tag only together with the request type.
        return super.tag(tag);
    }

    @Override
    public GetRequest connTimeOut(long connTimeOut) {
        // In seconds; any positive value makes OkHttpExecutor derive a client with this timeout
        // for the call.
        return super.connTimeOut(connTimeOut);
    }

    @Override
    public GetRequest readTimeOut(long readTimeOut) {
        return super.readTimeOut(readTimeOut);
    }

    @Override
    public GetRequest writeTimeOut(long writeTimeOut) {
        return super.writeTimeOut(writeTimeOut);
    }

    @Override
    public GetRequest callBackInMainThread(boolean isCallBackInMain) {
        return super.callBackInMainThread(isCallBackInMain);
    }
}
