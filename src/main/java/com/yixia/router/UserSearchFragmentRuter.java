package com.yixia.router;

import com.yixia.annotation.router.RouteFlag;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * Routes to the user search: the screen (opened by the caller, for a result) or its fragment.
 */
public interface UserSearchFragmentRuter {
    @RouterPath(path = "user.UserSearchActivity")
    @RouteFlag(false)
    RouterCall startActivity();

    @RouterPath(path = "user.UserSearchFragment")
    RouterCall getUserFragment();
}
