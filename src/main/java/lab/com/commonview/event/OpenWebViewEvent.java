package lab.com.commonview.event;

/**
 * Asks the main page to open one of the agreements in the web page: the user agreement
 * (SERVICE) or the privacy policy (PRIVACY).
 */
public class OpenWebViewEvent {

    public enum EventType {
        SERVICE,
        PRIVACY
    }

    public final EventType type;

    public OpenWebViewEvent(EventType type) {
        this.type = type;
    }
}
