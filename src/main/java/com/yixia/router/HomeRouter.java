package com.yixia.router;

import com.yixia.annotation.router.RouteParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * Route back to the home screen, with the tab and the page inside it.
 */
public interface HomeRouter {
    @RouterPath(path = "home.HomeActivity")
    RouterCall newHome(@RouteParam("tab") int tab, @RouteParam("page") int page);
}
