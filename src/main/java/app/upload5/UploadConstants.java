/*
 * Compile-time constants for the upload module: build flags, package name, the SDK code and
 * version that UploadConfigImpl reports, and two server host addresses.
 */
package app.upload5;

/**
 * 上传服务常量
 */
public final class UploadConstants {

    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.yixia.upload";

    public static final String BUILD_TYPE = "release";

    public static final String VERSION_SUFFIX = "";

    public static final int SDK_CODE = 10001;

    public static final String SDK_VERSION = "1.4";

    public static final String TEST_HOST = "http://192.168.210.67";

    public static final String HOST = "http://plugin.videoapp.example";
}
