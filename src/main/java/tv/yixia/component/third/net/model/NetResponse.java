/*
 * Final result handed to callers: an optional parsed body plus the raw response it came from,
 * built through Builder. Closing it closes the raw response when one is present.
 */
package tv.yixia.component.third.net.model;

import java.io.Closeable;
import java.io.IOException;

/**
 * http请求最终处理后的内部返回数据
 */
public class NetResponse<T> implements Closeable {

    public final T body;

    public final RawResponse rawResponse;

    private NetResponse(Builder<T> builder) {
        this.body = builder.body;
        this.rawResponse = builder.rawResponse;
    }

    @Override
    public void close() throws IOException {
        if (rawResponse != null) {
            rawResponse.close();
        }
    }

    /**
     * -1 stands for a missing raw response rather than for an HTTP status.
     */
    public int code() {
        return rawResponse == null ? -1
                : rawResponse.code();
    }

    public T getBody() {
        return body;
    }

    public static class Builder<T> {

        public T body;

        public RawResponse rawResponse;

        public Builder() {
        }

        /**
         * 自定义数据主体
         */
        public Builder<T> setBody(T body) {
            this.body = body;
            return this;
        }

        public Builder<T> setRawResponse(RawResponse response) {
            this.rawResponse = response;
            return this;
        }

        /**
         * Fields are taken as set; an unset body or raw response stays null.
         */
        public NetResponse<T> build() {
            return new NetResponse<>(this);
        }
    }
}
