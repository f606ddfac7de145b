/*
 * Compile-time constants describing this logging module's build: debug flag, package name, build
 * type, flavor, log level and version name.
 */
package app.log.deliver;

public final class LoggerBuildInfo {
    public static final boolean DEBUG = false;
    public static final String LOG_PACKAGE = "com.yixia.log";
    @Deprecated
    public static final String LOG_PACKAGE_LEGACY = "com.yixia.log";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int LOG_LEVEL = 8;
    public static final String VERSION_NAME = "5.15.10";
}
