package paths;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.AppContext;

/**
 * Where the downloaded plugin modules live in the app's files: each version of a module unpacks
 * into its own directory (modules/&lt;name&gt;/&lt;version&gt;/) and is downloaded as a zip beside it
 * (modules/&lt;name&gt;/&lt;version&gt;.zip).
 */
public class PathHelper {

    public static final String ROOT_DIR = "modules";

    private static File moduleRoot(String name) {
        Context context = AppContext.getContext();
        return new File(new File(context.getFilesDir(), ROOT_DIR), name);
    }

    /** The module's unpack directory, ending with a separator. */
    public static String buildPath(String name, int version) {
        return new File(moduleRoot(name), String.valueOf(version)).getAbsolutePath() + File.separator;
    }

    /** A file inside the module's unpack directory. */
    public static String buildPath(String name, int version, String path) {
        return buildPath(name, version) + (TextUtils.isEmpty(path) ? "" : path);
    }

    /** The zip the module's version is downloaded to. */
    public static String getPath(String name, int version) {
        return new File(moduleRoot(name), version + ".zip").getAbsolutePath();
    }

    /**
     * The zip of a module whose server copy is at path: it is downloaded under the module's own
     * name and version, so the local file is the same for any server path.
     */
    public static String getPath(String name, int version, String path) {
        return getPath(name, version);
    }
}
