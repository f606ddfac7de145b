// Backend stand-in (test side, no part of the app): an error reply.
package backend;

/**
 * Thrown by an endpoint to answer with an HTTP error status and a JSON body {"code":..,"msg":..}.
 */
public class BackendError extends Exception {

    public final int httpStatus;
    public final String code;

    public BackendError(int httpStatus, String code, String message) {
        super(message);
        this.httpStatus = httpStatus;
        this.code = code;
    }
}
