/*
 * Called once for each event EventBus2 dispatches under a registered key.
 */
package app.event;

public interface MessageListener {
    void onMessageEvent(EventMessage message);
}
