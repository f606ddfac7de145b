package com.yixia.router;

import com.yixia.annotation.router.RouteFlag;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * Route to binding a Weibo account; the caller opens it (for a result).
 */
public interface UserRouter {
    @RouterPath(path = "BindWeiboActivity")
    @RouteFlag(false)
    RouterCall startBindWeibo();
}
