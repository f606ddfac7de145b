package com.yixia.base.net.request;

/**
 * Makes the implementation of an API interface (methods with Retrofit's annotations, returning
 * ApiRequest).
 */
public interface ApiService {

    <T> T create(Class<T> api);
}
