package net.jalvovia;

import j.f0_2;
import j.g0_2;

public interface ResponseCallback {
    /**
     * 请求成功
     */
    void onSuccess(@f0_2 String body);

    /**
     * 请求失败
     */
    void onFailure(@g0_2 Throwable t);
}
