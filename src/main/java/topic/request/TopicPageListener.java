/*
 * Receives a page of topics or a failure, each flagged with whether it answered page 1.
 */
package topic.request;

import com.yixia.plugin.tools.api.topic.TopicEntity;

import java.net.ConnectException;
import java.util.List;

public interface TopicPageListener {
    void onResult(List<TopicEntity> list, int currentPage, boolean firstPage, boolean hasNextPage);

    void onError(Throwable throwable, boolean firstPage);

    void onConnectError(ConnectException e, boolean firstPage);
}
