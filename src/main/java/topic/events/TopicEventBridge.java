/*
 * Declares how a named event with Bundle parameters is dispatched: send and post return nothing,
 * request and call return a Bundle, and send and request also take a Context.
 */
package topic.events;

import android.content.Context;
import android.os.Bundle;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface TopicEventBridge {

    String TOPIC_CREATE = "topic_create";

    void send(Context context, String name, Bundle params);

    void post(String name, Bundle params);

    Bundle call(String name, Bundle params);

    Bundle request(Context context, String name, Bundle params);

    @Retention(RetentionPolicy.SOURCE)
    @interface EventMarker {
    }
}
