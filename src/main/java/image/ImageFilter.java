package image;

/**
 * Decides which pictures ImageCompressor compresses; a picture it refuses is handed on as it is.
 */
public interface ImageFilter {

    boolean accept(String url);
}
