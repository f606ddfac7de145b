package app.skinloader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "org.solvetra.qskinloader";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name, use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "org.solvetra.qskinloader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
