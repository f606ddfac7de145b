/*
 * Declares the router entry for the WebViewActivity route, whose RouterCall supplies the Intent
 * used to open web pages.
 */
package io.rong.imkit;

import com.yixia.annotation.router.RouteFlag;
import com.yixia.annotation.router.RoutePath;
import com.yixia.router.call.RouterCall;

public interface WebViewRouterApi {

    @RoutePath(value = "WebViewActivity")
    @RouteFlag(value = false)
    RouterCall startWeb();
}
