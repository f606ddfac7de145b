/*
 * Holds app-wide constant switches: DEBUG is off, and isSupported and isAllowed both always return
 * true.
 */
package app.flags;

public class FeatureFlags {

    public static final boolean DEBUG = false;

    public static boolean isSupported() {
        return true;
    }

    public static boolean isAllowed() {
        return true;
    }
}
