// Backend stand-in (test side, no part of the app): a set of endpoints that one part of the app talks to.
package backend;

/**
 * Each part adds its endpoints in a class of its own in package {@code backend.endpoints} that implements
 * this interface and has a public no-argument constructor; {@link BackendServer#start()} finds and registers
 * every such class.
 */
public interface EndpointGroup {

    void register(BackendServer server);
}
