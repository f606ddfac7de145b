/*
 * Through YxRouter, a call here resolves "yx:miaopai/DiscoveryUserActivity" and, lacking
 * RouteFlag(false), opens that activity at once.
 */
package com.yixia.router;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * Route to the discover-users screen.
 */
public interface DiscoveryInfoFragmentRouter {
    @RouterPath(path = "DiscoveryUserActivity")
    RouterCall gotoDiscoveryUserActivity();
}
