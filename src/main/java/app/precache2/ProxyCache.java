package app.precache2;

import com.danikula.videocachev2.ProxyCacheException;

import java.io.File;

/**
 * The cached bytes of one source url: read from any offset, appended in order, completed once the
 * source is read to its end.
 */
public interface ProxyCache {

    String getUrl();

    /** Bytes cached so far. */
    long available() throws ProxyCacheException;

    /** Reads cached bytes from offset; -1 when offset is at or past the cached end. */
    int read(byte[] buffer, long offset, int length) throws ProxyCacheException;

    void append(byte[] data, int length) throws ProxyCacheException;

    /** The whole source is cached: the file takes its final name. */
    void complete() throws ProxyCacheException;

    boolean isCompleted();

    File getFile();

    /** Length and mime of the source as far as known; length -1 when not known yet. */
    SourceInfo getSourceInfo();

    void putSourceInfo(SourceInfo sourceInfo);

    void close() throws ProxyCacheException;
}
