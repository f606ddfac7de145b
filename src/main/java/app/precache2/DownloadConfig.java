package app.precache2;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.file.FileNameGenerator;
import app.storage.CacheStorage;

/**
 * Settings of a cache: where files go (storage), how they are named (namer) and the source
 * timeout in milliseconds.
 */
public class DownloadConfig {

    public final CacheStorage storage;
    public final FileNameGenerator namer;
    public final int timeout;

    public DownloadConfig(CacheStorage storage, FileNameGenerator namer, int timeout) {
        this.storage = storage;
        this.namer = Preconditions.requireNonNull(namer);
        this.timeout = timeout;
    }

    /** The same settings, with files in the given storage. */
    public DownloadConfig withStorage(CacheStorage storage) {
        return new DownloadConfig(storage, namer, timeout);
    }

    /** The cache file of a key (a video id or a url). */
    public File cacheFileFor(String key) {
        return storage.fileFor(namer.generate(key));
    }

    /**
     * The url to read the source from: a url that points at the local proxy
     * (http://127.0.0.1:port/&lt;encoded http url&gt;) is turned back into the url it stands for.
     */
    public String buildSourceUrl(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath();
        if (FollowerSelectListener.PROXY_HOST.equals(uri.getHost()) && !TextUtils.isEmpty(path) && path.length() > 1) {
            try {
                String decoded = URLDecoder.decode(path.substring(1), "UTF-8");
                if (decoded.startsWith("http://") || decoded.startsWith("https://")) {
                    return decoded;
                }
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return url;
            }
        }
        return url;
    }
}
