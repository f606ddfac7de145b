/*
 * Least-recently-used cache mapping String keys to Boolean values, capped at 40 entries.
 */
package app.account;

import android.util.LruCache;

public class BooleanLruCache extends LruCache<String, Boolean> {

    public BooleanLruCache() {
        super(40);
    }
}
