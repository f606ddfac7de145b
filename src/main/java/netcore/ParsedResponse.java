package netcore;

/**
 * A request's parsed outcome: the result, or the error that stopped it.
 */
public class ParsedResponse<T> {

    public final T result;
    public final Exception error;

    public ParsedResponse(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

}
