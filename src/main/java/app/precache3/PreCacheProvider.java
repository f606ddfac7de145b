package app.precache3;

import precache.PreCacheService;

/**
 * What the pre-cache component offers the app (implemented by channel.StorageChannel); it is
 * registered under "component.bobo.preCache" and callers cast it to the interface they know.
 */
public interface PreCacheProvider extends PreCacheComponent, PreCacheService {
}
