package com.yixia.router;

import com.yixia.annotation.router.RouteParam;
import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * Routes to a video's detail: the detail screen for a smid, or the detail fragment.
 */
public interface MediaDetailFragmentRouter {
    @RouterPath(path = "MediaDetailActivity")
    RouterCall startDetailActivity(@RouteParam("smid") String smid);

    @RouterPath(path = "MediaDetailFragmentRouter")
    RouterCall startInfoFragment();
}
