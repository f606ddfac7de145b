package tv.yixia.bb.readerkit.net;

/**
 * A server answer that could not be parsed as the expected JSON (the cause of a parse-error
 * NetException).
 */
public class JsonParseException extends RuntimeException {

    public JsonParseException() {
        super("response is not the expected json");
    }
}
