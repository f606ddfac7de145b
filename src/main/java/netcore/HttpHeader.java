package netcore;

/**
 * One HTTP header as received: a name and its value (a name may repeat across headers).
 */
public final class HttpHeader {

    public final String name;
    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
