package listener;

/**
 * A callback a component registers with a {@link ListenerProxy}; the proxy's subclass casts it to
 * its own callback type and forwards events to it.
 */
public interface Listener {
}
