// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.net.WeiboParameters): the parameters of an open-API request.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
    public final String appKey;
    public final Map<String, Object> params = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
        this.appKey = appKey;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, long value) {
        params.put(key, value);
    }
}
