/*
 * Compile-time constants describing the release build: application id, version name and code, and
 * a debug flag set off. legacyApplicationId is deprecated and holds the same id.
 */
package app.login;

public final class AppBuildConfig {
    public static final String applicationId = "video.yixia.tv.bbuser";
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final boolean debug = false;
    public static final String versionName = "5.15.10";
    public static final int versionCode = 8;
    @Deprecated
    public static final String legacyApplicationId = "video.yixia.tv.bbuser";
}
