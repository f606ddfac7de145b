package com.yixia.base.config;

import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;

import retrofit2.http.GET;

/**
 * 读取配置: the global config of the server (session, A/B key), stored by POGlobal for the screens.
 */
public class ConfigLoader {

    public interface ConfigApi {
        @GET("config/global.json")
        ApiRequest<POGlobal> global();
    }

    public static void load() {
        ApiManager.getInstance().create(ConfigApi.class).global().subscribe(new RequestCallback<POGlobal>() {
            @Override
            public void onComplete(POGlobal global) throws Exception {
                global.setPreference();
            }
        });
    }
}
