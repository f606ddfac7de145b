package listener;

/**
 * Holds the one listener a part of the app registered (the app's business layer registers its
 * download status listener at start-up) so that code which reports events needs no reference to
 * it; events are dropped while none is registered.
 *
 * @param <T> the listener type the subclass forwards to
 */
public class ListenerProxy<T extends Listener> {

    /** The registered listener, or null; read once per event by the subclass. */
    public volatile T listener;

    /** Registers the listener, replacing an earlier one; null unregisters. */
    public void register(T listener) {
        this.listener = listener;
    }
}
