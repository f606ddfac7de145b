// Stand-in for the crash SDK's crash-file writer (q3.CrashFileWriter): marks a crash of the given type
// and thread in a file under the app's files, crash/, one file per crash.
package q3;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class CrashFileWriter {

    private CrashFileWriter() {
    }

    public static void write(Context context, String crashType, String threadName) {
        File dir = new File(context.getFilesDir(), "crash");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, crashType + "_" + System.currentTimeMillis() + ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("type=" + crashType + "\nthread=" + threadName + "\n");
        } catch (IOException e) {
            AppLog.logWarning(e);
        }
    }
}
