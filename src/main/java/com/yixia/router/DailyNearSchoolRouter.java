package com.yixia.router;

import com.yixia.annotation.router.RouteFlag;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * Route to the school picker; the caller opens it for a result.
 */
public interface DailyNearSchoolRouter {
    @RouterPath(path = "DailySchoolActivity")
    @RouteFlag(false)
    RouterCall startDailyNearSchoolActivity();
}
