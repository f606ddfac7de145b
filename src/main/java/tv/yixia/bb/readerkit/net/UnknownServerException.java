package tv.yixia.bb.readerkit.net;

/**
 * A failed request with no cause of its own (no exception and no parse error): the cause of the
 * NetException a callback reports then.
 */
public class UnknownServerException extends RuntimeException {

    public UnknownServerException() {
        super("unknown server error");
    }
}
