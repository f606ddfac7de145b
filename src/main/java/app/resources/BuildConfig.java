package app.resources;

public final class BuildConfig {
    public static final String APPLICATION_ID = "tv.yixia.bb.readerkit";
    public static final String BUILD_TYPE = "debug";
    public static final boolean DEBUG;
    public static final String FLAVOR = "lz";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.2.0";

    static {
        boolean debug = Boolean.parseBoolean("true");
        DEBUG = debug;
    }

    public BuildConfig() {
    }
}
