/*
 * Receives the outcome of precaching one URL, with the URL and its resulting model.
 */
package app.precache2;

import app.precache3.PreCacheModel;

public interface CacheCallback {
    void onResult(String url, PreCacheModel model);
}
