/*
 * Receives the outcome of adding a topic: the new entity, a connection failure or another error.
 */
package topic.request;

import com.yixia.plugin.tools.api.topic.TopicEntity;

import java.net.ConnectException;

public interface TopicListener {

    void onConnectError(ConnectException e);

    void onError(Throwable throwable);

    void onSuccess(TopicEntity entity);
}
