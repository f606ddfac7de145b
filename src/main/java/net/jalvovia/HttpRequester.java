/*
 * Contract for tagged POST requests that report to a ResponseCallback. cancel takes the tag that
 * was given to post.
 */
package net.jalvovia;

import android.support.annotation.Nullable;

import java.util.Map;

public interface HttpRequester {

    /**
     * post请求
     */
    void post(String tag, String url, Map<String, String> params, ResponseCallback callback);

    void cancel(@Nullable String tag);
}
