package plugin.config;

/**
 * All fields are compile-time constants, so the compiler inlines them into every class that reads
 * them. A changed value only takes effect in callers that are recompiled.
 */
public final class PluginConfig {

    /*
     * Build identity
     */

    /**
     * Debug build flag.
     */
    public static final boolean DEBUG = false;

    /**
     * Package name.
     */
    public static final String PACKAGE_NAME = "com.example.plugin.tools";

    /**
     * Build type (release / debug).
     */
    public static final String BUILD_TYPE = "release";

    /**
     * Build channel.
     */
    public static final String CHANNEL = "bobo";

    /**
     * Version code.
     */
    public static final int VERSION_CODE = 10002;

    /**
     * Version name.
     */
    public static final String VERSION_NAME = "1.4-bobo";

    public static final boolean ENABLED = true;

    /*
     * Network constants
     */

    /**
     * API base URL.
     */
    public static final String API_BASE_URL = "http://203.0.113.10/";

    /**
     * Plugin base URL.
     */
    public static final String CDN_BASE_URL = "http://plugin.example/";

    /**
     * Test host.
     */
    public static final String TEST_HOST = "test.plugin.example";
}
