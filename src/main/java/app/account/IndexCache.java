/*
 * Holds at most ten string-to-integer entries and evicts the least recently used one when an
 * eleventh is added.
 */
package app.account;

import android.util.LruCache;

public class IndexCache extends LruCache<String, Integer> {
    public IndexCache() {
        super(10);
    }
}
