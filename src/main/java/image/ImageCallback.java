package image;

import java.io.File;

/**
 * The result of one ImageCompressor run: the file to use (compressed, or the original), or the error.
 */
public interface ImageCallback {

    void onStart();

    void onResult(File file);

    void onError(Throwable tr);
}
