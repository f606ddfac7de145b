/*
 * Each get call returns a new DefaultTempFileManager with its own list of files.
 */
package tempfile;

import function.Supplier;

public class DefaultTempFileManagerFactory implements Supplier<TempFileManager> {
    @Override
    public TempFileManager get() {
        return new DefaultTempFileManager();
    }
}
