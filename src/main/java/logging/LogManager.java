package logging;

import android.text.TextUtils;

import java.io.File;

import app.util6.Logger2;

/**
 * Where the upload service keeps its log files: the directory the upload config names, made when
 * it is set.
 */
public class LogManager {

    private static volatile String logDir;

    public static void setLogDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File file = new File(dir);
        if (file.isDirectory() || file.mkdirs()) {
            logDir = file.getAbsolutePath();
        } else {
            Logger2.error("LogManager", "cannot make log dir " + dir);
        }
    }
}
