package netcore;

import java.util.Collections;
import java.util.List;

/**
 * What an HTTP stack got for a request: the status code, the body and every header.
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final List<HttpHeader> allHeaders;

    public NetworkResponse(int statusCode, byte[] data, List<HttpHeader> allHeaders) {
        this.statusCode = statusCode;
        this.data = data;
        this.allHeaders = allHeaders == null ? Collections.<HttpHeader>emptyList() : allHeaders;
    }
}
