/*
 * A temporary file that is written through a stream, deleted, and identified by name.
 */
package tempfile;

import java.io.OutputStream;

public interface TempFile {
    OutputStream getOutputStream() throws Exception;

    void delete() throws Exception;

    String getName();
}
