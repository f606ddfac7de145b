package config;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String LIBRARY_PACKAGE_NAME = "tv.yixia.bobo.lib.location";

  /** @deprecated Use {@link #LIBRARY_PACKAGE_NAME} instead **/
  @Deprecated
  public static final String LEGACY_LIBRARY_PACKAGE_NAME = LIBRARY_PACKAGE_NAME;

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 1000;

  public static final String VERSION_NAME = "1.0.0";
}
