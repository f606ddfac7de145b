package netcore;

/**
 * A fetched response before parsing: the network response and the time the fetch took.
 */
public class RawResponse2 {

    public final NetworkResponse response;
    public final long networkTimeMs;

    public RawResponse2(NetworkResponse response, long networkTimeMs) {
        this.response = response;
        this.networkTimeMs = networkTimeMs;
    }
}
