/*
 * Thin wrapper around an OkHttp Response that tolerates a null response: the status reads -1,
 * success reads false, headers and content read null, and closing does nothing. getStringContent
 * adds a size guard before the body is read.
 */
package tv.yixia.component.third.net.model;

import annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;

import tv.yixia.component.third.net.okhttp.ServerErrorException;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Http请求返回的原始数据
 */
public class RawResponse implements Closeable {

    /**
     * 网络框架response
     */
    public final Response okResponse;

    public RawResponse(Builder builder) {
        this.okResponse = builder.okResponse;
    }

    /**
     * 防止数据类型过于巨大
     */
    @Nullable
    public String getStringContent() throws Exception {
        // The body is read with string(), which OkHttp allows only once, so a second call on the
        // same response fails. Call this once and then close the response.
        if (okResponse != null && okResponse.body() != null) {
            final long ONE_M = 1024L * 1024L;
            long length = okResponse.body().contentLength();
            // ONE_M is 1,048,576, so the limit is 2,097,152 bytes. contentLength() returns -1 when
            // the length is unknown, so such bodies skip the guard and are read in full.
            if (length > 2 * ONE_M) { // 大于2M的数据
                throw new ServerErrorException("<too big data : " + length + ">");
            }
            return okResponse.body().string();
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        if (okResponse != null) {
            okResponse.close();
        }
    }

    public boolean isSuccessful() {
        return okResponse != null && okResponse.isSuccessful();
    }

    public int code() {
        return okResponse != null ? okResponse.code() : -1;
    }

    public Headers headers() {
        return okResponse == null ? null : okResponse.headers();
    }

    public static class Builder {

        /**
         * 网络框架response
         */
        public Response okResponse;

        public Builder() {
        }

        public Builder setOkResponse(Response response) {
            this.okResponse = response;
            return this;
        }

        public RawResponse build() {
            return new RawResponse(this);
        }
    }
}
