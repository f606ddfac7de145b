/*
 * Shared execution path for GetRequest and PostRequest. It gets the module's client, derives one
 * when a request sets its own timeouts, and builds the OkHttp request with headers and an OkTag.
 * It then either runs the call or enqueues it and turns the outcome into one onSuccess or
 * onFailure through the request. Failures are mapped to HttpConstants codes: cancellation, network
 * or HTTP error, conversion error, or a missing client.
 */
package tv.yixia.component.third.net.request;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import tv.yixia.component.third.net.callback.AbsCallback;
import tv.yixia.component.third.net.convert.Converter;
import tv.yixia.component.third.net.model.HttpConstants;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.model.RawResponse;
import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.OkTag;
import tv.yixia.component.third.net.okhttp.ServerErrorException;
import tv.yixia.component.third.net.utils.HttpUtils;

/**
 * GetRequest / PostRequest 共用: 把请求交给网络模块提供的OkHttpClient, 并把结果转换后回调
 */
final class OkHttpExecutor {

    private OkHttpExecutor() {
    }

    /**
     * 网络模块为当前身份提供的client; 请求设置了超时(秒)时在其基础上派生一个
     */
    static OkHttpClient client(Request<?, ?> request) throws IOException {
        BbNetModuleProxy proxy = BbNetModuleProxy.getInstance();
        OkHttpClient client = proxy.findSuitableOkHttpClient(proxy.provideIdentity());
        // No client means the module is not initialized; enqueue reports this as ERROR_UNKNOWN,
        // and execute throws it.
        if (client == null) {
            throw new IOException("NetGo: net module not init");
        }
        // Only positive values override, and the others stay at the base client's values. For
        // example, readTimeOut 30 gives a 30-second read while connect and write keep the base
        // values. newBuilder shares the base client's dispatcher, so NetGo.cancel still finds
        // these calls.
        if (request.connectTimeout > 0 || request.readTimeOut > 0 || request.writeTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (request.connectTimeout > 0) {
                builder.connectTimeout(request.connectTimeout, TimeUnit.SECONDS);
            }
            if (request.readTimeOut > 0) {
                builder.readTimeout(request.readTimeOut, TimeUnit.SECONDS);
            }
            if (request.writeTimeOut > 0) {
                builder.writeTimeout(request.writeTimeOut, TimeUnit.SECONDS);
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * okhttp请求的公共部分: 地址、请求头、OkTag(标签, 类型, 重试次数, 曝光id)
     */
    static okhttp3.Request.Builder newBuilder(Request<?, ?> request, String url) {
        // The OkTag travels with the OkHttp request; NetGo.cancel reads its tag and type back from
        // it.
        OkTag okTag = new OkTag.Builder()
                .setNetRequestType(request.mRequestType)
                .setTag(request.mTag)
                .setRetryCount(request.retryCount)
                .build();
        okTag.setImpressionId(request.requestImpressionId);
        // header() replaces earlier values of the same name, so each key in mHeader is sent once.
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(okTag);
        for (Map.Entry<String, String> header : request.mHeader.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    static RawResponse execute(Request<?, ?> request, okhttp3.Request okRequest) throws IOException {
        // Blocking call; a non-2xx status is returned as a response, not thrown.
        Response response = client(request).newCall(okRequest).execute();
        return new RawResponse.Builder().setOkResponse(response).build();
    }

    static <T> void enqueue(final Request<T, ?> request, okhttp3.Request okRequest) {
        // With a null callback the request is still sent, and its result is discarded.
        final AbsCallback<T> callback = request.getCallback();
        OkHttpClient client;
        try {
            client = client(request);
        } catch (IOException e) {
            if (callback != null) {
                request.dispatchOkHttpOnFailure(callback, new NetException.Builder(HttpConstants.ERROR_UNKNOWN).setCause(e).build());
            }
            return;
        }
        client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback == null) {
                    return;
                }
                // A call cancelled through NetGo.cancel, or a user-cancel exception, becomes
                // ERROR_CANCELED; every other IO failure becomes ERROR_NET.
                int code = HttpUtils.isUserCancelException(e) || call.isCanceled()
                        ? HttpConstants.ERROR_CANCELED : HttpConstants.ERROR_NET;
                // A ServerErrorException raised in the interceptor chain gives its status, for
                // example 500; other exceptions give 0.
                int statusCode = e instanceof ServerErrorException ? ((ServerErrorException) e).getCode() : 0;
                request.dispatchOkHttpOnFailure(callback, new NetException.Builder(code).setCause(e).setStatusCode(statusCode).build());
            }

            @Override
            public void onResponse(Call call, Response response) {
                RawResponse rawResponse = new RawResponse.Builder().setOkResponse(response).build();
                if (callback == null) {
                    // The response is closed when no one will read it, which frees the connection.
                    response.close();
                    return;
                }
                // A non-2xx status fails with ERROR_NET; for example, a 404 gives statusCode 404
                // and a ServerErrorException(404) as the cause.
                if (!response.isSuccessful()) {
                    response.close();
                    request.dispatchOkHttpOnFailure(callback, new NetException.Builder(HttpConstants.ERROR_NET)
                            .setCause(new ServerErrorException(response.code()))
                            .setStatusCode(response.code()).build());
                    return;
                }
                Converter<T> converter = request.getConverter();
                T body;
                try {
                    // With no converter, the request still succeeds, with a null body.
                    body = converter == null ? null : converter.convert(rawResponse);
                } catch (Exception e) {
                    // A conversion exception becomes ERROR_PARSE, keeping the HTTP status, which
                    // is 2xx here.
                    response.close();
                    request.dispatchOkHttpOnFailure(callback, new NetException.Builder(HttpConstants.ERROR_PARSE)
                            .setCause(e).setStatusCode(response.code()).build());
                    return;
                }
                // The request decides which thread the callback runs on.
                request.dispatchOkHttpOnSuccess(callback, new NetResponse.Builder<T>().setBody(body).setRawResponse(rawResponse).build());
            }
        });
    }
}
