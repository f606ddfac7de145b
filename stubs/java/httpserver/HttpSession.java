// Stand-in for NanoHTTPD 3's HTTPSession (org.nanohttpd.protocols.http.HTTPSession, here under
// the app's renamed package httpserver): one request read from a connection, its path and
// query string. Bodies are not read; the local server answers GET requests only.
package httpserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;

public class HttpSession {

    private final String uri;
    private final String queryString;

    private HttpSession(String uri, String queryString) {
        this.uri = uri;
        this.queryString = queryString;
    }

    /** reads the request line and headers; null when the connection sent no request */
    public static HttpSession read(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line = reader.readLine();
        if (line == null || line.trim().isEmpty()) {
            return null;
        }
        String[] parts = line.trim().split(" ");
        if (parts.length < 2) {
            return null;
        }
        String target = parts[1];
        String query = null;
        int q = target.indexOf('?');
        if (q >= 0) {
            query = target.substring(q + 1);
            target = target.substring(0, q);
        }
        // the headers are read past and not kept
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
        }
        return new HttpSession(URLDecoder.decode(target, "UTF-8"), query);
    }

    public String getUri() {
        return uri;
    }

    public String getQueryString() {
        return queryString;
    }
}
