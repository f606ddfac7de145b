/*
 * Compile-time build constants: a release build with debugging off, an empty flavor, the
 * application id and the version. Being static final primitives and strings, they are inlined into
 * every class that reads them.
 */
package app.init;

/**
 * 构建配置类，提供应用构建时的静态配置信息。
 */
public final class AppBuildConfig {

    /**
     * 是否为调试构建
     */
    public static final boolean DEBUG = false;

    /**
     * 应用程序标识符
     */
    public static final String APPLICATION_ID = "tv.yixia.bobo.moments.pub";

    /**
     * Holds the same string as APPLICATION_ID, but is marked deprecated.
     */
    @Deprecated
    public static final String LEGACY_APPLICATION_ID = "tv.yixia.bobo.moments.pub";

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 构建风味
     */
    public static final String FLAVOR = "";

    /**
     * 版本代码
     */
    public static final int VERSION_CODE = 8;

    /**
     * 版本名称
     */
    public static final String VERSION_NAME = "5.15.10";
}
