/*
 * Caches one url's bytes in a file that carries a ".download" suffix while incomplete and is
 * opened read-write, with each append going to its end. complete() closes the file, renames it to
 * drop the suffix and records the final length in the storage. Completion is judged only by the
 * file name, so a file already renamed when the cache is built counts as complete. read and append
 * share one random-access handle, which data() opens lazily under the instance lock and close()
 * drops so that the next call reopens it. An instance built around another ProxyCache forwards its
 * calls to that cache.
 */
package app.precache2;

import com.danikula.videocachev2.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.file.FileNameGenerator;
import app.file.Md5FileNameGenerator;
import app.storage.CacheStorage;

/**
 * File cache of one http url. Bytes go to "&lt;name&gt;.download" in the storage folder while the
 * source is being read; complete() renames it to its final name, which is what counts as cached.
 */
public class HttpCache implements ProxyCache {

    /**
     * complete() strips exactly this suffix's length from the name: "abc.download" becomes "abc".
     */
    private static final String TEMP_POSTFIX = ".download";

    private final ProxyCache wrapped;
    private final String url;
    private final CacheStorage storage;
    /**
     * Starts as either the completed or the temp path, and switches to the completed path in
     * complete().
     */
    private File file;
    /**
     * Null until the first read or append, and null again after close().
     */
    private RandomAccessFile dataFile;

    /** Cache in the temp folder, for a url without a configured storage. */
    public HttpCache(String url) {
        // Uses the "video-cache" folder under the JVM temp dir, with file names from the MD5
        // generator.
        this(url, new CacheStorage(new File(System.getProperty("java.io.tmpdir"), "video-cache")),
                new Md5FileNameGenerator());
    }

    public HttpCache(String url, CacheStorage storage, FileNameGenerator namer) {
        this.wrapped = null;
        this.url = Preconditions.requireNonNull(url);
        this.storage = Preconditions.requireNonNull(storage);
        // Uses the completed file if it is already on disk, otherwise "<name>.download" in the
        // same folder; for a name "x" that is "x.download".
        File completed = storage.fileFor(Preconditions.requireNonNull(namer).generate(url));
        this.file = completed.exists() ? completed
                : new File(completed.getParentFile(), completed.getName() + TEMP_POSTFIX);
    }

    /** Shares the cache of another one: every call goes to it. */
    public HttpCache(ProxyCache proxyCache) {
        this.wrapped = Preconditions.requireNonNull(proxyCache);
        this.url = proxyCache.getUrl();
        // storage stays null here; each method that uses it checks wrapped first and returns
        // early.
        this.storage = null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    private synchronized RandomAccessFile data() throws ProxyCacheException {
        if (dataFile == null) {
            try {
                File dir = file.getParentFile();
                // The folder is created first because opening in "rw" mode cannot create missing
                // parent folders; if mkdirs fails, the open below throws and is reported as a
                // cache error.
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // A completed file is opened read-only; "rw" creates the temp file if it does not
                // exist.
                dataFile = new RandomAccessFile(file, isCompleted() ? "r" : "rw");
            } catch (IOException e) {
                throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_CACHE,
                        "Error opening cache file " + file, e);
            }
        }
        return dataFile;
    }

    @Override
    public synchronized long available() throws ProxyCacheException {
        if (wrapped != null) {
            return wrapped.available();
        }
        // Without an open handle the length comes from the file itself, so asking does not open
        // it; with no file yet the answer is 0.
        if (dataFile == null) {
            return file.exists() ? file.length() : 0;
        }
        try {
            return dataFile.length();
        } catch (IOException e) {
            throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_CACHE_READ,
                    "Error reading length of file " + file, e);
        }
    }

    @Override
    public synchronized int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        if (wrapped != null) {
            return wrapped.read(buffer, offset, length);
        }
        try {
            // An offset at or past the cached end returns -1 before anything is opened; with 1000
            // bytes cached, offset 1000 gives -1.
            if (offset >= available()) {
                return -1;
            }
            RandomAccessFile data = data();
            data.seek(offset);
            // May return fewer than length bytes; the buffer is always filled from index 0.
            return data.read(buffer, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_CACHE_READ,
                    "Error reading " + length + " bytes at " + offset + " from " + file, e);
        }
    }

    @Override
    public synchronized void append(byte[] data, int length) throws ProxyCacheException {
        if (wrapped != null) {
            wrapped.append(data, length);
            return;
        }
        // A completed file is opened read-only, so an append is rejected here instead of failing
        // inside the write.
        if (isCompleted()) {
            throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_CACHE_WRITE,
                    "Error append cache: cache file " + file + " is completed!");
        }
        try {
            RandomAccessFile out = data();
            // Seeks to the end on every append because a read may have moved the shared file
            // pointer.
            out.seek(out.length());
            out.write(data, 0, length);
        } catch (IOException e) {
            throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_CACHE_WRITE,
                    "Error writing " + length + " bytes to " + file, e);
        }
    }

    @Override
    public synchronized void complete() throws ProxyCacheException {
        if (wrapped != null) {
            wrapped.complete();
            return;
        }
        if (isCompleted()) {
            return;
        }
        // Dropping the "rw" handle makes the next data() call reopen the renamed file read-only.
        close();
        String name = file.getName();
        File completed = new File(file.getParentFile(), name.substring(0, name.length() - TEMP_POSTFIX.length()));
        if (!file.renameTo(completed)) {
            throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_CACHE_WRITE,
                    "Error renaming file " + file + " to " + completed);
        }
        file = completed;
        // Stores the real byte length so getSourceInfo reports it after completion.
        storage.put(url, new SourceInfo(url, completed.length(), VideoSource.MIME_TYPE));
    }

    @Override
    public synchronized boolean isCompleted() {
        return wrapped != null ? wrapped.isCompleted() : !file.getName().endsWith(TEMP_POSTFIX);
    }

    @Override
    public File getFile() {
        return wrapped != null ? wrapped.getFile() : file;
    }

    @Override
    public SourceInfo getSourceInfo() {
        if (wrapped != null) {
            return wrapped.getSourceInfo();
        }
        SourceInfo info = storage.get(url);
        // When the storage knows nothing about the url, the length is -1, meaning unknown.
        return info != null ? info : new SourceInfo(url, -1, VideoSource.MIME_TYPE);
    }

    @Override
    public void putSourceInfo(SourceInfo sourceInfo) {
        if (wrapped != null) {
            wrapped.putSourceInfo(sourceInfo);
        } else {
            storage.put(url, sourceInfo);
        }
    }

    @Override
    public synchronized void close() throws ProxyCacheException {
        if (wrapped != null) {
            wrapped.close();
            return;
        }
        if (dataFile != null) {
            try {
                dataFile.close();
            } catch (IOException e) {
                throw new ProxyCacheException(ProxyCacheException.ERROR_CODE_CACHE,
                        "Error closing file " + file, e);
            } finally {
                // Cleared in finally, so even a failed close leaves the instance ready to reopen
                // the file.
                dataFile = null;
            }
        }
    }
}
