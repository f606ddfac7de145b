/*
 * Fixed build constants: version 2.1.2 (code 212), release build type, empty flavor, debugging
 * off, and the library package name.
 */
package app.buildinfo;

public final class BuildInfo {

    public static final int VERSION_CODE = 212;
    public static final String VERSION_NAME = "2.1.2";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE = "com.flyco.tablayout";

}
