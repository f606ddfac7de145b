/*
 * Creates temporary files in the directory named by java.io.tmpdir, making that directory first if
 * it is missing, and tracks each file so clear can delete them together.
 */
package tempfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import tv.yixia.base.daemon.protocols.http.NanoHTTPD;

public class DefaultTempFileManager implements TempFileManager {
    public final File tmpdir;
    public final List<TempFile> tempFiles;

    public DefaultTempFileManager() {
        tmpdir = new File(System.getProperty("java.io.tmpdir"));
        if (!tmpdir.exists()) {
            tmpdir.mkdirs();
        }
        tempFiles = new ArrayList<>();
    }

    @Override
    public TempFile createTempFile(String filename) throws Exception {
        // The filename argument is ignored; the file gets a generated name.
        FileTempFile tempFile = new FileTempFile(tmpdir);
        tempFiles.add(tempFile);
        return tempFile;
    }

    @Override
    public void clear() {
        for (TempFile file : tempFiles) {
            try {
                file.delete();
            } catch (Exception ignored) {
                NanoHTTPD.LOG.log(Level.WARNING, "could not delete file ", ignored);
            }
        }
        // The list is emptied even when some deletions failed, so those files stop being tracked.
        tempFiles.clear();
    }
}
