package net.jalvovia;

import j.g0_2;

import java.util.Map;

public interface HttpRequester {

    /**
     * post请求
     */
    void post(String tag, String url, Map<String, String> params, ResponseCallback callback);

    void cancel(@g0_2 String tag);
}
