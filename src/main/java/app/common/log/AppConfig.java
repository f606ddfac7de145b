/*
 * Compile-time constants for the build flavor, version name, two web package names and a timeout;
 * with DEBUG fixed at false, any branch testing it is a constant condition.
 */
package app.common.log;

@SuppressWarnings({"PointlessBooleanExpression", "ConstantConditions"})
public final class AppConfig {
	
	public static final boolean DEBUG = false;

    public static final String WEB_PACKAGE = "tv.yixia.bobo.base.web";
    @Deprecated
    public static final String LEGACY_WEB_PACKAGE = "tv.yixia.bobo.base.web";
	public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String VERSION_NAME = "1.0.0";

    // Timeout in milliseconds, so 1000 is one second.
    public static final  int TIMEOUT_MS = 1000;
}
