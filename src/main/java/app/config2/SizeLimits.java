package app.config2;

/**
 * 大小限制常量
 */
public class SizeLimits {
    /**
     * 5MB
     */
    public static long defaultCacheSize = 5 * 1024 * 1024;    // 5MB

    /**
     * 30MB
     */
    public static long maxCacheSize = 30 * 1024 * 1024;    // 30MB

    /**
     * 10MB
     */
    public static long mediumCacheSize = 10 * 1024 * 1024;    // 10MB
}
