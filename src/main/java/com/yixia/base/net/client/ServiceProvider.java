package com.yixia.base.net.client;

import com.yixia.base.net.request.ApiService;

/**
 * A screen's access to the second app's HTTP client: makes its API interfaces, and on release cancels
 * the requests still under way so that no answer reaches a closed screen.
 */
public class ServiceProvider {

    private final ApiService client;

    ServiceProvider(ApiService client) {
        this.client = client;
    }

    public <T> T create(Class<T> api) {
        return client.create(api);
    }

    public void release() {
        client.cancelAll();
    }
}
