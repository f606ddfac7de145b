package event;

/**
 * 工程模式 changed a setting; the event type says which (e.g. 256 the feed source).
 */
public class EngineerEvent {
    public final int eventType;

    public EngineerEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
