/*
 * Serves a video URL as a VideoSource over OkHttp. length() sends one HEAD request while the size
 * is unknown and caches the length and MIME type. readAt opens a GET at a byte offset and replaces
 * any earlier response. read pulls bytes from that open stream and fails if none is open, so
 * readAt must come first. close releases the response. The length, readAt and close methods are
 * synchronized. read is not synchronized and works on a local copy of the stream.
 */
package app.source;

import android.text.TextUtils;

import com.danikula.videocachev2.ProxyCacheException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.precache2.DownloadClients;
import app.precache2.VideoSource;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A video url read over OkHttp from any offset (a "Range: bytes=N-" request).
 */
public class HttpSource implements VideoSource {

    public final String url;
    private final OkHttpClient client;
    private final Map<String, String> headers = new HashMap<>();
    /**
     * -1 means unknown. length() and readAt update it from the server's replies.
     */
    private volatile long length = -1;
    private volatile String mime;
    /**
     * response and inputStream belong to the latest readAt and are released by close.
     */
    private Response response;
    private InputStream inputStream;

    /**
     * @param timeout connect and read timeout in milliseconds; 0 or less keeps the client's own
     */
    public HttpSource(String url, int timeout) {
        this.url = url;
        // newBuilder derives a client from the shared one with only the timeouts changed.
        this.client = timeout > 0
                ? DownloadClients.httpClient.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS).build()
                : DownloadClients.httpClient;
    }

    @Override
    public void setRequestHeaders(Map<String, String> headers) {
        // Headers are replaced, not merged. A null map leaves no extra headers.
        this.headers.clear();
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    private Request.Builder request(long offset) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // header() replaces earlier values, so at a positive offset this Range overrides any
        // caller Range. At offset 0 a caller Range header stays.
        if (offset > 0) {
            // For example, offset 1000 sends "bytes=1000-".
            builder.header("Range", "bytes=" + offset + "-");
        }
        return builder;
    }

    @Override
    public synchronized long length() throws ProxyCacheException {
        // A non-2xx HEAD leaves the length at -1. That -1 is returned, and the next call sends the
        // HEAD again.
        if (length < 0) {
            try (Response head = client.newCall(request(0).head().build()).execute()) {
                if (head.isSuccessful()) {
                    // A missing or non-numeric Content-Length gives -1.
                    length = parseLong(head.header("Content-Length"), -1);
                    mime = head.header("Content-Type");
                }
            } catch (IOException e) {
                throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_SERVER_OPEN_CONNECT,
                        "Error fetching info of " + url, e);
            }
        }
        return length;
    }

    public String getMime() {
        // Falls back to the interface's MIME_TYPE when the server sent no Content-Type.
        return TextUtils.isEmpty(mime) ? MIME_TYPE : mime;
    }

    /**
     * Opens the source at offset and returns the url finally read (after redirects).
     */
    @Override
    public synchronized String readAt(long offset) throws ProxyCacheException {
        // The previous connection is released before a new one opens.
        close();
        try {
            response = client.newCall(request(offset).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                // The status code is read before close clears the response, so the message can
                // include it.
                int code = response.code();
                close();
                throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_SERVER_OPEN_CONNECT,
                        "Error opening " + url + ": http " + code);
            }
            long contentLength = body.contentLength();
            mime = response.header("Content-Type");
            inputStream = body.byteStream();
            // A 206 body starts at the offset. For example, offset 1000 with a body of 4000 bytes
            // gives a total length of 5000.
            if (response.code() == 206) {
                if (contentLength >= 0) {
                    length = offset + contentLength;
                }
            } else {
                // A full 200 body's length is the whole resource.
                if (contentLength >= 0) {
                    length = contentLength;
                }
                // the server ignored the range: skip to the offset asked for
                long skipped = 0;
                while (skipped < offset) {
                    long n = inputStream.skip(offset - skipped);
                    // A skip of zero or less ends the loop instead of repeating it forever.
                    if (n <= 0) {
                        break;
                    }
                    skipped += n;
                }
            }
            // response.request() is the last request after redirects, so its URL may differ from
            // url.
            return response.request().url().toString();
        } catch (IOException e) {
            close();
            throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_SERVER_OPEN_CONNECT,
                    "Error opening connection for " + url + " with offset " + offset, e);
        }
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        // The field is copied to a local first, because a concurrent close may null the field
        // mid-call.
        InputStream in = inputStream;
        if (in == null) {
            throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_SERVER_READ,
                    "Error reading data from " + url + ": connection is absent!");
        }
        try {
            // Returns -1 at end of stream, as InputStream.read does.
            return in.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_SERVER_READ,
                    "Error reading data from " + url, e);
        }
    }

    @Override
    public synchronized void close() {
        if (response != null) {
            // Closing the response also closes its body and frees the connection.
            response.close();
        }
        response = null;
        inputStream = null;
    }

    /**
     * A null or non-numeric value yields defaultValue.
     */
    private static long parseLong(String value, long defaultValue) {
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
