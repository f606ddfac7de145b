package com.yixia.base.net.client;

import com.yixia.base.net.request.ApiManager;

/**
 * Hands out the ServiceProvider on the app's HTTP client (ApiManager).
 */
public class ServiceProviders {

    private static final ServiceProvider PROVIDER = new ServiceProvider(ApiManager.getClient());

    public static ServiceProvider get() {
        return PROVIDER;
    }
}
