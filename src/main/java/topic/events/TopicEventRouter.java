/*
 * A lazily created, process-wide singleton that forwards every TopicEventBridge call to a delegate
 * set through setDelegate. Until a delegate is set, send and post do nothing and request and call
 * return null.
 */
package topic.events;

import android.content.Context;
import android.os.Bundle;

public class TopicEventRouter implements TopicEventBridge {

    public static TopicEventRouter instance;

    public static TopicEventRouter getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (TopicEventRouter.class) {
                if (instance == null) {
                    instance = new TopicEventRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Read on every call, so replacing it with setDelegate redirects later calls.
     */
    public TopicEventBridge delegate;

    @Override
    public void post(String name, Bundle params) {
        if (delegate != null) {
            delegate.post(name, params);
        }
    }

    @Override
    public Bundle request(Context context, String name, Bundle params) {
        return delegate != null ? delegate.request(context, name, params) : null;
    }

    public void setDelegate(TopicEventBridge delegate) {
        this.delegate = delegate;
    }

    @Override
    public void send(Context context, String name, Bundle params) {
        if (delegate != null) {
            delegate.send(context, name, params);
        }
    }

    @Override
    public Bundle call(String name, Bundle params) {
        return delegate != null ? delegate.call(name, params) : null;
    }
}
