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
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    /**
     * 调用方直接给出的请求体, 有它时不再用 mParams 拼
     */
    public JSONObject mJsonBody;

    public PostRequest(String url) {
        super(url);
        method = "POST";
    }

    public PostRequest<T> setParams(JSONObject body) {
        mJsonBody = body;
        return this;
    }

    public PostRequest<T> retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    RequestBody buildBody() {
        if (mJsonBody != null) {
            return RequestBody.create(MediaType.parse(mSubmitType), mJsonBody.toString());
        }
        if (mSubmitType != null && mSubmitType.contains("x-www-form-urlencoded")) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : convertVolleyRequestParams().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            return form.build();
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : mParams.entrySet()) {
            Object value = entry.getValue();
            try {
                if (value instanceof JSONObject || value instanceof JSONArray || value == null) {
                    json.put(entry.getKey(), value == null ? JSONObject.NULL : value);
                } else {
                    json.put(entry.getKey(), JSONObject.wrap(value));
                }
            } catch (JSONException e) {
                // NaN/Infinity 等JSON不能表示的数值, 以文本提交
                try {
                    json.put(entry.getKey(), String.valueOf(value));
                } catch (JSONException ignore) {
                }
            }
        }
        return RequestBody.create(MediaType.parse(mSubmitType), json.toString());
    }

    private okhttp3.Request buildOkRequest() {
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
}
