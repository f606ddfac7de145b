// Backend stand-in (test side, no part of the app): one endpoint of the app's servers.
package backend;

/**
 * Answers one path from the request and the state the server keeps. Returns the reply body (any value Gson
 * writes: JsonObject, Map, bean), or throws {@link BackendError} for an HTTP error reply.
 */
public interface Endpoint {

    Object handle(BackendRequest request, BackendState state) throws BackendError;
}
