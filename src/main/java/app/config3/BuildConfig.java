package app.config3;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "video.perfection.com.commonbusiness";
  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "video.perfection.com.commonbusiness";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "5.15.10";
  public static final String CHANNEL = "bb";
  public static final String XIAOMI_APP_ID = "YOUR_APP_ID";
  public static final String XIAOMI_APP_KEY = "YOUR_APP_KEY";
  public static final String XIAOMI_APP_SECRET = "YOUR_APP_SECRET";

  public static final String SECRET_KEY = "YOUR_SECRET_KEY";

  public static final String CHANNEL_ID = "41";

  public static final boolean FEATURE_FLAG_1 = false;

  public static final boolean FEATURE_FLAG_2 = true;

  public static final boolean FEATURE_FLAG_3 = false;

  public static final boolean FEATURE_FLAG_4 = true;

  public static final boolean FEATURE_FLAG_5 = false;

  public static final boolean FEATURE_FLAG_6 = true;

  public static final boolean FEATURE_FLAG_7 = true;

  public static final boolean FEATURE_FLAG_8 = true;

  public static final boolean FEATURE_FLAG_9 = true;

  public static final boolean FEATURE_FLAG_10 = false;

  public static final boolean FEATURE_FLAG_11 = true;

  public static final boolean FEATURE_FLAG_12 = false;
}
