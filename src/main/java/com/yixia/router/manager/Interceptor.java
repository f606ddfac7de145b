package com.yixia.router.manager;

import android.content.Context;

import com.yixia.router.call.RouterCall;

/**
 * Checks a route before it opens (a permission, the login): true stops the route.
 */
public interface Interceptor {

    int getPriority();

    boolean intercept(Context context, RouterCall call);
}
