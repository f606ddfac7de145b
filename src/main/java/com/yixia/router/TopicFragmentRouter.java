/*
 * Declares startTopicFragment, whose RouterCall its RouterPath annotation ties to path
 * "TopicFragment".
 */
package com.yixia.router;

import com.yixia.annotation.router.RouterPath;
import com.yixia.router.call.RouterCall;

public interface TopicFragmentRouter {
    @RouterPath(path = "TopicFragment")
    public RouterCall startTopicFragment();
}
