/*
 * OkHttp interceptor that points requests containing the release data base URL at the dnsUrl given
 * to its constructor, then logs the final URL and passes the request down the chain.
 */
package tv.yixia.component.third.net.bb;

import annotation.NonNull;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

import video.yixia.tv.lab.logger.DebugLog;

public class TestDnsIntercept implements Interceptor {

    public final String dnsUrl;

    public TestDnsIntercept(String dnsUrl) {
        this.dnsUrl = dnsUrl;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        boolean needChangeHost = false;
        Request originRequest = chain.request();
        String url_ = originRequest.url().toString();
        // String.replace swaps every occurrence of the base URL; a request without it is passed on
        // unchanged.
        if (url_.contains(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE)) {
            url_ = url_.replace(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE, dnsUrl);
            needChangeHost = true;
        }
        Request request = originRequest;
        if (needChangeHost) {
            Request.Builder builder = originRequest.newBuilder();
            builder.url(url_);
            request = builder.build();
        }
        DebugLog.d("NetModuleTag", "request url: " + request.url());
        return chain.proceed(request);
    }
}
