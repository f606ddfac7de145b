/*
 * POST request builder whose body comes from one of three sources, checked in order: a JSON object
 * set through setParams, form fields when the submit type is URL-encoded, or otherwise a JSON
 * object built from the parameters with their types kept. Sending goes through OkHttpExecutor as
 * for GET. The chain overrides only narrow the return type to PostRequest.
 */
package tv.yixia.component.third.net.request;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.model.RawResponse;

/**
 * POST请求: 默认以JSON提交参数; submitType为表单时以表单提交; setParams给出整个JSON请求体
 */
public class PostRequest<T> extends Request<T, PostRequest> {

    /**
     * 调用方直接给出的请求体, 有它时不再用 mParams 拼
     */
    public JSONObject mJsonBody;

    public PostRequest(String url) {
        super(url);
        method = "POST";
    }

    /**
     * While set, this body wins and the parameters are ignored; passing null goes back to building
     * from the parameters.
     */
    public PostRequest setParams(JSONObject body) {
        mJsonBody = body;
        return this;
    }

    /**
     * Stored on the base request and carried in the OkTag built by OkHttpExecutor.
     */
    public PostRequest retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    RequestBody buildBody() {
        if (mJsonBody != null) {
            // The given object is sent as is, with mSubmitType as its content type.
            return RequestBody.create(MediaType.parse(mSubmitType), mJsonBody.toString());
        }
        // Form mode is chosen whenever the submit type contains "x-www-form-urlencoded"; every
        // value is flattened to a string first.
        if (mSubmitType != null && mSubmitType.contains("x-www-form-urlencoded")) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : convertVolleyRequestParams().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return form.build();
        }
        // Default JSON mode keeps value types: with "n" set to the int 1 and "o" to a JSONObject,
        // the body is {"n":1,"o":{...}}.
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            Object value = entry.getValue();
            try {
                // Nested JSON values are put directly, and a null value becomes an explicit JSON
                // null so the key is still sent.
                if (value instanceof JSONObject || value instanceof JSONArray || value == null) {
                    json.put(entry.getKey(), value == null ? JSONObject.NULL : value);
                } else {
                    // wrap turns maps, collections, arrays and boxed primitives into their JSON
                    // forms.
                    json.put(entry.getKey(), JSONObject.wrap(value));
                }
            } catch (JSONException e) {
                // NaN/Infinity 等JSON不能表示的数值, 以文本提交
                try {
                    // If even the text form cannot be stored, the key is left out of the body.
                    json.put(entry.getKey(), String.valueOf(value));
                } catch (JSONException ignore) {
                }
            }
        }
        // The built object is sent with mSubmitType as its content type.
        return RequestBody.create(MediaType.parse(mSubmitType), json.toString());
    }

    private okhttp3.Request buildOkRequest() {
        // The body is built on every execute call, so later parameter changes are included.
        return OkHttpExecutor.newBuilder(this, mUrl).post(buildBody()).build();
    }

    @Override
    public void executeAsyncImpl() {
        OkHttpExecutor.enqueue(this, buildOkRequest());
    }

    @Override
    public RawResponse executeSyncImpl() throws IOException {
        return OkHttpExecutor.execute(this, buildOkRequest());
    }

    @Override
    public String getMethod() {
        return method;
    }
    // ----------------------------------------------------------------------------------------------
    // 链式调用: 以下方法在 PostRequest 上返回 PostRequest, 调用方不带泛型参数(或只带body类型)时也能接着链下去
    // ----------------------------------------------------------------------------------------------

    @Override
    public PostRequest addHeader(Map<String, String> headers) {
        // Pure delegation to the base class; the override exists only for its PostRequest return
        // type, as do those below.
        return super.addHeader(headers);
    }

    @Override
    public PostRequest addHeader(String key, String value) {
        return super.addHeader(key, value);
    }

    @Override
    public PostRequest addParams(String key, String value) {
        return super.addParams(key, value);
    }

    @Override
    public PostRequest addParams(String key, int value) {
        return super.addParams(key, value);
    }

    @Override
    public PostRequest addParams(String key, long value) {
        return super.addParams(key, value);
    }

    @Override
    public PostRequest addParams(String key, float value) {
        return super.addParams(key, value);
    }

    @Override
    public PostRequest addParams(String key, double value) {
        return super.addParams(key, value);
    }

    @Override
    public PostRequest addParams(String key, boolean value) {
        return super.addParams(key, value);
    }

    @Override
    public PostRequest addParams(String key, JSONArray value) {
        return super.addParams(key, value);
    }

    @Override
    public PostRequest addParams(String key, JSONObject value) {
        return super.addParams(key, value);
    }

    @Override
    public PostRequest addParams(Map<String, String> params) {
        return super.addParams(params);
    }

    @Override
    public PostRequest addObjectParams(Map<String, Object> params) {
        return super.addObjectParams(params);
    }

    @Override
    public PostRequest removeParam(String key) {
        return super.removeParam(key);
    }

    @Override
    public PostRequest removeAllParams() {
        return super.removeAllParams();
    }

    @Override
    public PostRequest requestType(int requestType) {
        // The request type sets the callback thread and is matched, with the tag, by NetGo.cancel.
        return super.requestType(requestType);
    }

    @Override
    public PostRequest submitType(String submitType) {
        // A type containing "x-www-form-urlencoded" switches buildBody to form mode, and any other
        // type keeps JSON.
        return super.submitType(submitType);
    }

    @Override
    public PostRequest requestUniqueId(String requestUniqueId) {
        return super.requestUniqueId(requestUniqueId);
    }

    @Override
    public PostRequest tag(String tag) {
        // NetGo.cancel matches this tag only together with the request type.
        return super.tag(tag);
    }

    @Override
    public PostRequest connTimeOut(long connTimeOut) {
        // In seconds; any positive value makes OkHttpExecutor derive a client with this timeout
        // for the call.
        return super.connTimeOut(connTimeOut);
    }

    @Override
    public PostRequest readTimeOut(long readTimeOut) {
        return super.readTimeOut(readTimeOut);
    }

    @Override
    public PostRequest writeTimeOut(long writeTimeOut) {
        return super.writeTimeOut(writeTimeOut);
    }

    @Override
    public PostRequest callBackInMainThread(boolean isCallBackInMain) {
        return super.callBackInMainThread(isCallBackInMain);
    }
}
