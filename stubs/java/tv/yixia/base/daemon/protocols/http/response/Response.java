// Stand-in for NanoHTTPD 3's response (org.nanohttpd.protocols.http.response.Response, here under the
// app's renamed package tv.yixia.base.daemon): the served NanoHTTPD 2.3.1 has another layout and no
// addCookieHeader. Only what the app calls: a fixed-length text answer and the cookies to set with it.
package tv.yixia.base.daemon.protocols.http.response;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class Response {

    public static final String MIME_HTML = "text/html";

    private final int status;
    private final String mimeType;
    private final byte[] data;
    private final List<String> cookieHeaders = new ArrayList<>();

    public Response(int status, String mimeType, byte[] data) {
        this.status = status;
        this.mimeType = mimeType;
        this.data = data;
    }

    /** newFixedLengthResponse(msg): 200, text/html, the message as UTF-8 */
    public static Response e(String msg) {
        return new Response(200, MIME_HTML, (msg == null ? "" : msg).getBytes(Charset.forName("UTF-8")));
    }

    /** a Set-Cookie header value to send with this response */
    public void addCookieHeader(String cookie) {
        cookieHeaders.add(cookie);
    }

    public List<String> getCookieHeaders() {
        return cookieHeaders;
    }

    public int getStatus() {
        return status;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getData() {
        return data;
    }
}
