package app.network;

import netcore.HttpHeader;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An interface for a cache keyed by a String with a byte array as data.
 */
public interface Cache {
    /**
     * Retrieves an entry from the cache.
     * @param key Cache key
     * @return The cached {@link Cache.CacheEntry}
     */
    app.network.Cache.CacheEntry get(String key);

    /**
     * Adds or replaces an entry to the cache.
     * @param key Cache key
     * @param entry Data to store and metadata for cache coherency, TTL, etc.
     */
    void put(String key, CacheEntry entry);


    /**
     * Clears the cache.
     */
    void clear();


    /**
     * Data and metadata for an entry returned by the cache.
     */
    class CacheEntry {
        /** The data returned from cache. */
        public byte[] data;

        /** ETag for cache coherence. */
        public String etag;

        /** The HTTP status code of the response. */
        public int statusCode;

        /** Date of this response as reported by the server. */
        public long serverDate;

        /** The last modified date for the requested object. */
        public long lastModified;

        /** TTL for this record. */
        public long ttl;

        /** Soft TTL for this record. */
        public long softTtl;

        /** Response headers as received from server; empty by default. */
        public Map<String, String> responseHeaders = Collections.emptyMap();

        /**
         * Every header as received, kept as a list so repeated header names survive where the map
         * keeps one value per name; null unless set.
         */
        public List<HttpHeader> allResponseHeaders;

        /** True if the entry is expired. */
        public boolean isExpired() {
            // ttl is an absolute wall-clock time in milliseconds, not a duration, so a ttl of 0
            // always reads as expired.
            return this.ttl < System.currentTimeMillis();
        }

        /** True if a refresh is needed from the original data source. */
        public boolean isSoftExpired() {
            // Same test as isExpired but on softTtl; nothing here requires softTtl to be at or
            // before ttl.
            return this.softTtl < System.currentTimeMillis();
        }
    }
}
