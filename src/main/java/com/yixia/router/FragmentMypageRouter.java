package com.yixia.router;

import com.yixia.annotation.router.RouteParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * Routes to a user's page: my own page or another user's page as fragments, or the page screen
 * for a suid.
 */
public interface FragmentMypageRouter {
    @RouterPath(path = "FragmentMyPage")
    RouterCall startMyFragment();

    @RouterPath(path = "FragmentOtherPage")
    RouterCall startMypage();

    @RouterPath(path = "MyPageActivity")
    RouterCall startMyPageActiviy(@RouteParam("suid") String suid);
}
