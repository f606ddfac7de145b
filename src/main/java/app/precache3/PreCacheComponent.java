package app.precache3;

/**
 * The pre-cache component as PreCacheController fetches it from ServiceLocator under
 * "component.bobo.preCache": the same service as {@link PreCacheManager}.
 */
public interface PreCacheComponent extends PreCacheManager {
}
