/*
 * Fixed strings for skins: a metadata key, a package name, the default skin name and the night
 * suffix.
 */
package app.skin;

public class SkinConstants {
    public static final String SKIN_IDENTIFIER_KEY = "tv.yixia.bobo.CUSTOM_SKIN_IDENTIFIER";
    public static final String PACKAGE_NAME = "tv.yixia.bobo";
    public static final String DEFAULT_SKIN = "default";
    public static final String NIGHT_SUFFIX = "_night";
}
