package event;

/**
 * A push arrived while the app was starting; the main screen handles it.
 */
public class PushEvent {
}
