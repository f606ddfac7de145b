/*
 * Fixed build constants for the publish module: debug off, release build type, its package,
 * channel, version code and version name.
 */
package publish;

public final class PublishConfig {

  public static final boolean DEBUG = false;

  public static final String PACKAGE_NAME = "com.yixia.publish";

  public static final String BUILD_TYPE = "release";

  public static final String CHANNEL = "bobo";

  public static final int VERSION_CODE = 10002;

  public static final String VERSION_NAME = "1.4-bobo";
}
