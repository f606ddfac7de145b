package precache;

import app.precache3.PreCacheManager;

/**
 * The pre-cache component as the play modes fetch it from ServiceLocator under
 * "component.bobo.preCache" to turn a video url into the local proxy url.
 */
public interface PreCacheService extends PreCacheManager {
}
