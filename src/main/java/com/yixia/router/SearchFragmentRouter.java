package com.yixia.router;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * Route to the search page (a fragment the caller starts).
 */
public interface SearchFragmentRouter {
    @RouterPath(path = "SearchFragment")
    RouterCall startSearch();
}
