// Stand-in for the Pangle (ByteDance) ad SDK's network core (com.pangle.cn:ads-sdk is not served): a request of
// its Volley-style stack. The tree names it only as a type (app.network's interfaces, net2.RequestBuilder); no
// request is ever made through it here.
package com.bytedance.sdk.adnet.core;

public abstract class Request<T> {

    protected final String url;

    protected Request(String url) {
        this.url = url;
    }
}
