package tv.yixia.component.third.net.request;

import java.io.IOException;

import tv.yixia.component.third.net.model.RawResponse;
import tv.yixia.component.third.net.utils.HttpUtils;

/**
 * GET请求, 参数拼在url上
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
        method = "GET";
    }

    private okhttp3.Request buildOkRequest() {
        String url = HttpUtils.createUrlFromParams(mUrl, convertVolleyRequestParams());
        return OkHttpExecutor.newBuilder(this, url).get().build();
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
