package com.yixia.base.net.request;

/**
 * Makes the implementation of an API interface (methods with Retrofit's annotations, returning
 * ApiRequest).
 */
public interface ApiService {

    <T> T create(Class<T> api);

    /** Cancels every request of this client still under way; their callbacks hear onCancel. */
    void cancelAll();
}
