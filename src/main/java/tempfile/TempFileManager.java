/*
 * Hands out temporary files and deletes all of them together when clear is called.
 */
package tempfile;

public interface TempFileManager {
    TempFile createTempFile(String filename) throws Exception;

    void clear();
}
