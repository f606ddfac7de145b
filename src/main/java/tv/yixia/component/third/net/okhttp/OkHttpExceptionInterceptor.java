/*
 * Interceptor that lets IOExceptions through and wraps any other Throwable, including runtime
 * exceptions and errors, in an IOException, so callers see every failure as an IOException.
 */
package tv.yixia.component.third.net.okhttp;

import annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class OkHttpExceptionInterceptor implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (Throwable e) {
            if (e instanceof IOException) {
                throw e;
            } else {
                throw new IOException(e);
            }
        }
    }
}
