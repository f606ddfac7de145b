// Stand-in for the Pangle (ByteDance) ad SDK's network error (com.pangle.cn:ads-sdk is not served): the checked
// exception its Volley-style stack throws; the tree names it only in throws clauses and parameters.
package com.bytedance.sdk.adnet.err;

public class VAdError extends Exception {

    public VAdError(String message) {
        super(message);
    }

    public VAdError(Throwable cause) {
        super(cause);
    }
}
