package app.util6;

import android.content.Context;

import java.io.File;

/**
 * Storage checks the plugin download needs: each plugin kind keeps its files in a folder of its
 * own inside the app's files, made when it is first asked for.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** The app's folder of that name, made if it is not there yet. */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
