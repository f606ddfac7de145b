package com.yixia.router;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

/**
 * Route to a place's page (the map fragment); the caller gives it title, lng and lat.
 */
public interface MapTopicRouter {
    @RouterPath(path = "search.MapFragment")
    RouterCall getMapTopic();
}
