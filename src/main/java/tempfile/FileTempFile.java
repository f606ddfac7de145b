/*
 * Creates a uniquely named file in the given directory and keeps one output stream to it open from
 * construction until delete.
 */
package tempfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import tv.yixia.base.daemon.protocols.http.NanoHTTPD;

public class FileTempFile implements TempFile {
    public final OutputStream fstream;
    public final File file;

    public FileTempFile(File tempdir) throws IOException {
        // With an empty suffix the generated name has no extension, only NanoHTTPD- followed by a
        // generated part.
        file = File.createTempFile("NanoHTTPD-", "", tempdir);
        fstream = new FileOutputStream(file);
    }

    @Override
    public OutputStream getOutputStream() throws Exception {
        return fstream;
    }

    @Override
    public void delete() throws Exception {
        NanoHTTPD.a(fstream);
        // Throws when the file cannot be removed; DefaultTempFileManager.clear catches this and
        // logs it.
        if (!file.delete()) {
            throw new Exception("could not delete temporary file: " + file.getAbsolutePath());
        }
    }

    @Override
    public String getName() {
        return file.getAbsolutePath();
    }
}
