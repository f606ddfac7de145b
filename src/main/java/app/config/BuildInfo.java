/*
 * Build-time constants for the app: package id, build type, version code and name, and a debug
 * flag.
 */
package app.config;

public final class BuildInfo {
    public static final String PACKAGE_NAME = "com.yalantis.ucrop";

    public static final String BUILD_TYPE = "debug";

    public static final int VERSION_CODE = 1;

    public static final String VERSION_NAME = "1.0";

    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
