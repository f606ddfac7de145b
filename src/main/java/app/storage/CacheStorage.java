package app.storage;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import app.precache2.SourceInfo;

/**
 * Where cached videos live: the cache folder, and what is known about each source url (length,
 * mime) so that a proxy answer can give the length before the source is asked.
 */
public class CacheStorage {

    public final File root;
    private final ConcurrentHashMap<String, SourceInfo> infos = new ConcurrentHashMap<>();

    public CacheStorage(File root) {
        this.root = root;
    }

    public SourceInfo get(String url) {
        return url == null ? null : infos.get(url);
    }

    public void put(String url, SourceInfo sourceInfo) {
        if (url != null && sourceInfo != null) {
            infos.put(url, sourceInfo);
        }
    }

    /** The file of the given name in the cache folder; the folder is made when missing. */
    public File fileFor(String name) {
        if (!root.exists()) {
            root.mkdirs();
        }
        return new File(root, name);
    }

    public void release() {
        infos.clear();
    }
}
