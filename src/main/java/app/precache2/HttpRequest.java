/*
 * Parses the header block a player sends to the local proxy. read() collects lines up to the first
 * empty line or the end of the stream. The constructor then takes the range start and the
 * URL-decoded path after "GET /". With no Range header, partial is false and the offset is 0.
 * "bytes=-" gives partial true with offset 0.
 */
package app.precache2;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A player's request to the local proxy: "GET /&lt;encoded video url&gt; HTTP/1.1" with an
 * optional "Range: bytes=N-" header.
 */
public class HttpRequest {

    /**
     * Group 1 is the possibly empty run of digits before '-', and any range end is ignored:
     * "Range: bytes=500-999" gives 500.
     */
    private static final Pattern RANGE_HEADER = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    /**
     * The greedy group runs to the last " HTTP" on the line.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("GET /(.*) HTTP");

    public final String url;
    public final long rangeOffset;
    public final boolean partial;

    public HttpRequest(String request) {
        Preconditions.requireNonNull(request);
        long offset = findRangeOffset(request);
        // findRangeOffset returns -1 when there is no header; this becomes offset 0 with partial
        // false.
        this.rangeOffset = Math.max(0, offset);
        this.partial = offset >= 0;
        this.url = findUrl(request);
    }

    public static HttpRequest read(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder request = new StringBuilder();
        String line;
        // TextUtils.isEmpty is true for null, so the loop also ends when the stream closes.
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            request.append(line).append('\n');
        }
        return new HttpRequest(request.toString());
    }

    private long findRangeOffset(String request) {
        Matcher matcher = RANGE_HEADER.matcher(request);
        if (matcher.find()) {
            String offset = matcher.group(1);
            // A digit run too long for a long makes parseLong throw NumberFormatException.
            return TextUtils.isEmpty(offset) ? 0 : Long.parseLong(offset);
        }
        return -1;
    }

    private String findUrl(String request) {
        Matcher matcher = URL_PATTERN.matcher(request);
        if (matcher.find()) {
            try {
                return URLDecoder.decode(matcher.group(1), "UTF-8");
            } catch (IOException e) {
                throw new IllegalArgumentException("Bad request url: " + matcher.group(1), e);
            }
        }
        throw new IllegalArgumentException("Invalid request `" + request + "`: url not found!");
    }

    @Override
    public String toString() {
        return "HttpRequest{url='" + url + "', rangeOffset=" + rangeOffset + ", partial=" + partial + '}';
    }
}
