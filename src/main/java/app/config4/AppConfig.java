/*
 * Fixed build constants for the app: debug off, the release build type, the flavor, the
 * application id, and the version code and name.
 */
package app.config4;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "tv.yixia.bbgame";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "lz";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
