package listener;

/**
 * A callback a component registers with a {@link ListenerProxy}; the proxy's subclass casts it to
 * its own callback type and forwards events to it.
 */
public interface Listener {

    /**
     * A request from the reporting side that the registered component may answer: {@code what}
     * names it, {@code dst} is what it is about. A component that handles no requests keeps this
     * answer: null, not handled.
     */
    default Object invoke(int what, Object dst, Object... args) {
        return null;
    }
}
