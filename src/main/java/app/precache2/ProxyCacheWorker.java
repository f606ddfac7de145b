package app.precache2;

import com.danikula.videocachev2.ProxyCacheException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

import app.precache3.PreCacheKeys;
import app.source.HttpSource;
import app.util6.Logger2;
import player.precache.PreCacheConfig;

/**
 * Reads one video url into its cache and answers the player's requests from that cache. The
 * source is read in order, appending to the cache, by the pre-cache (the first
 * PreCacheConfig.getMinChunkSize() bytes) and by every request that reads past the cached end;
 * a request that starts past the cached end is answered straight from the source.
 */
public class ProxyCacheWorker {

    private static final String TAG = "VideoCache";
    private static final int BUFFER_SIZE = 8 * 1024;

    private final NumberParser.CacheStatusListener statusListener;
    private final ProxyCache cache;
    private final HttpSource source;
    private final String cacheKey;
    private final Object sourceLock = new Object();
    private volatile CacheListener listener;
    /** Offset the open source connection is at; -1 when no connection is open. */
    private long sourcePosition = -1;
    private volatile int watchedSocket = -1;
    private volatile long useTimeFetchHead;
    private volatile long useTimeReadData;
    private volatile String redirectUrl;
    private volatile boolean released;

    public ProxyCacheWorker(NumberParser.CacheStatusListener statusListener, ProxyCache cache, HttpSource source, String cacheKey) {
        this.statusListener = statusListener;
        this.cache = Preconditions.requireNonNull(cache);
        this.source = Preconditions.requireNonNull(source);
        this.cacheKey = cacheKey;
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * Pre-caches the start of the video: reads the source until the first chunk is cached or the
     * source ends.
     */
    public void start() throws ProxyCacheException {
        long target = PreCacheConfig.getMinChunkSize();
        if (statusListener != null && statusListener.isCacheComplete() && cache.isCompleted()) {
            return;
        }
        while (!released && !cache.isCompleted() && cache.available() < target) {
            if (!readSourceChunk()) {
                break;
            }
        }
        if (Logger2.isEnabled()) {
            Logger2.log(TAG, "watchPreCache", cacheKey + ": pre cached " + cache.available() + " bytes");
        }
    }

    /**
     * Reads one more chunk from the source at the cached end and appends it. Returns false when
     * there is nothing more to read (the cache is complete).
     */
    private boolean readSourceChunk() throws ProxyCacheException {
        synchronized (sourceLock) {
            if (cache.isCompleted()) {
                return false;
            }
            long available = cache.available();
            long sourceLength = cache.getSourceInfo().length;
            if (sourceLength > 0 && available >= sourceLength) {
                source.close();
                sourcePosition = -1;
                cache.complete();
                notifyAvailable();
                return false;
            }
            if (sourcePosition != available) {
                long start = System.currentTimeMillis();
                redirectUrl = source.readAt(available);
                useTimeFetchHead += System.currentTimeMillis() - start;
                sourcePosition = available;
                long length = source.length();
                if (length > 0 && length != sourceLength) {
                    cache.putSourceInfo(new SourceInfo(cache.getUrl(), length, source.getMime()));
                }
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            long start = System.currentTimeMillis();
            int read = source.read(buffer);
            useTimeReadData += System.currentTimeMillis() - start;
            if (read == -1) {
                source.close();
                sourcePosition = -1;
                cache.complete();
                notifyAvailable();
                return false;
            }
            cache.append(buffer, read);
            sourcePosition += read;
            notifyAvailable();
            return true;
        }
    }

    private void notifyAvailable() throws ProxyCacheException {
        CacheListener l = listener;
        if (l != null) {
            long length = cache.getSourceInfo().length;
            int percents = cache.isCompleted() ? 100 : length > 0 ? (int) (cache.available() * 100 / length) : 0;
            l.onCacheAvailable(cache.getFile(), cache.getUrl(), percents);
        }
    }

    /**
     * Answers one player request on the socket: the response head, then the bytes from the asked
     * offset, from the cache as far as it goes and from the source after that. With refresh the
     * cache is not trusted (earlier cache errors) and all bytes come from the source.
     */
    public void handleRequest(HttpRequest request, Socket socket, boolean refresh, int socketKey) throws ProxyCacheException, IOException {
        watch(socketKey);
        long offset = request.rangeOffset;
        boolean hinted = !refresh && offset < cache.available();
        if (statusListener != null) {
            statusListener.recordRequest(hinted);
        }
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        long length = cache.isCompleted() ? cache.available() : cache.getSourceInfo().length;
        if (length <= 0 && !refresh) {
            // nothing known about the source yet: open it before answering, so that a source that
            // cannot be read fails this request before any answer is sent
            readSourceChunk();
            length = cache.isCompleted() ? cache.available() : cache.getSourceInfo().length;
        }
        out.write(responseHeaders(request, length, cache.getSourceInfo().mime).getBytes("UTF-8"));
        if (refresh || offset > cache.available() + PreCacheConfig.getMinChunkSize()) {
            answerFromSource(out, offset);
        } else {
            answerFromCache(out, offset);
        }
        out.flush();
    }

    private void answerFromCache(OutputStream out, long offset) throws ProxyCacheException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long position = offset;
        while (!released) {
            int read = cache.read(buffer, position, buffer.length);
            if (read > 0) {
                out.write(buffer, 0, read);
                position += read;
                continue;
            }
            if (!readSourceChunk() && position >= cache.available()) {
                break;
            }
        }
    }

    private void answerFromSource(OutputStream out, long offset) throws ProxyCacheException, IOException {
        HttpSource direct = new HttpSource(source.url, 0);
        try {
            direct.readAt(offset);
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while (!released && (read = direct.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            direct.close();
        }
    }

    private String responseHeaders(HttpRequest request, long length, String mime) {
        boolean lengthKnown = length > 0;
        long contentLength = lengthKnown ? length - request.rangeOffset : -1;
        StringBuilder head = new StringBuilder();
        head.append(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n");
        head.append("Accept-Ranges: bytes\n");
        if (lengthKnown) {
            head.append("Content-Length: ").append(contentLength).append('\n');
        }
        if (lengthKnown && request.partial) {
            head.append("Content-Range: bytes ").append(request.rangeOffset).append('-')
                    .append(length - 1).append('/').append(length).append('\n');
        }
        head.append("Content-Type: ").append(mime == null ? VideoSource.MIME_TYPE : mime).append('\n');
        head.append('\n');
        return head.toString();
    }

    /** Puts the timing and redirect figures of this worker into the session's statistics. */
    public void reportStatistics(Map<String, String> statistics) {
        statistics.put(PreCacheKeys.USE_TIME_FETCH_HEAD, String.valueOf(useTimeFetchHead));
        statistics.put(PreCacheKeys.USE_TIME_READ_DATA, String.valueOf(useTimeReadData));
        statistics.put(PreCacheKeys.REDIRECT_URL, redirectUrl == null ? "" : redirectUrl);
        statistics.put(PreCacheKeys.SUCCESS, String.valueOf(cache.isCompleted() || cachedBytes() > 0));
    }

    private long cachedBytes() {
        try {
            return cache.available();
        } catch (ProxyCacheException e) {
            return 0;
        }
    }

    /** Notes the socket the player reads this url on now. */
    public void watch(int socketKey) {
        if (Logger2.isEnabled() && watchedSocket != socketKey) {
            Logger2.log(TAG, "watchPreCache", cacheKey + ": socket " + watchedSocket + " -> " + socketKey);
        }
        watchedSocket = socketKey;
    }

    public void release() {
        released = true;
        synchronized (sourceLock) {
            source.close();
            sourcePosition = -1;
            try {
                cache.close();
            } catch (ProxyCacheException e) {
                if (Logger2.isEnabled()) {
                    Logger2.log(TAG, e);
                }
            }
        }
    }
}
