/*
 * Compile-time build constants for debug state, package name, build type, flavor and version;
 * because DEBUG is a false constant, code guarded by it can be dropped by the compiler.
 */
package app.video;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "video.yixia.tv.bbfeedplayer";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "video.yixia.tv.bbfeedplayer";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "5.15.10";
}
