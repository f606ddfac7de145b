package tv.yixia.component.third.net.bb;

import annotation.NonNull;

import java.io.IOException;

import http.HttpRequest;
import http.HttpRequestBuilder;
import http.HttpResponse;
import http.Interceptor;

import video.yixia.tv.lab.logger.DebugLog;

public class TestDnsIntercept implements Interceptor {

    public final String dnsUrl;

    public TestDnsIntercept(String dnsUrl) {
        this.dnsUrl = dnsUrl;
    }

    @Override
    public HttpResponse intercept(@NonNull Chain chain) throws IOException {
        boolean needChangeHost = false;
        HttpRequest originRequest = chain.request();
        String url_ = originRequest.url().toString();
        if (url_.contains(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE)) {
            url_ = url_.replace(ApiClientCreator.BASE_URL_FOR_DATA_RELEASE, dnsUrl);
            needChangeHost = true;
        }
        HttpRequest request = originRequest;
        if (needChangeHost) {
            HttpRequestBuilder builder = originRequest.newBuilder();
            builder.url(url_);
            request = builder.build();
        }
        DebugLog.d("NetModuleTag", "request url: " + request.url());
        return chain.proceed(request);
    }
}
