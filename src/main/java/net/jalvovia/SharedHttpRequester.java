/*
 * Lazily created process-wide singleton that forwards post and cancel unchanged to delegate, which
 * is a NetGoHttpRequester unless replaced.
 */
package net.jalvovia;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * 对外统一的入口
 */
public class SharedHttpRequester implements HttpRequester {
    public HttpRequester delegate = new NetGoHttpRequester();
    public static volatile SharedHttpRequester instance;


    public static SharedHttpRequester getInstance() {
        // Double-checked locking: the volatile field makes the unlocked read see a fully built
        // instance, and the inner check stops two threads from creating two instances.
        if (instance == null) {
            synchronized (SharedHttpRequester.class) {
                if (instance == null) {
                    instance = new SharedHttpRequester();
                }
            }
        }
        return instance;
    }

    @Override
    public void cancel(@Nullable String tag) {
        delegate.cancel(tag);
    }

    @Override
    public void post(String tag, String url, Map<String, String> params, ResponseCallback callback) {
        delegate.post(tag, url, params, callback);
    }


}
