package buildinfo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "tv.yixia.bb.third.photoview";
  @Deprecated public static final String LEGACY_PACKAGE_NAME = "tv.yixia.bb.third.photoview";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "5.19.1";
}
