/*
 * Static helpers build an HttpCache and return it as a ProxyCache. They can build it from a URL
 * alone, from a URL and storage, from a URL, storage and namer, or by wrapping an existing
 * ProxyCache.
 */
package app.precache2;

import app.file.FileNameGenerator;
import app.file.Md5FileNameGenerator;
import app.storage.CacheStorage;

public class ProxyCacheFactory {

    public static final boolean DEBUG = true;

    /**
     * Creates {@link ProxyCache} for the given {@code url}.
     */
    public static ProxyCache createProxyCache(String url) {
        return new HttpCache(url);
    }

    public static ProxyCache createProxyCacheWithStorage(String url, CacheStorage storage) {
        // When only storage is given, a new Md5FileNameGenerator is used as the namer.
        return new HttpCache(url, storage, new Md5FileNameGenerator());
    }

    public static ProxyCache createProxyCacheWithStorageAndNamer(String url, CacheStorage storage, FileNameGenerator namer) {
        return new HttpCache(url, storage, namer);
    }

    public static ProxyCache wrapProxyCache(ProxyCache proxyCache) {
        return new HttpCache(proxyCache);
    }

}
