package app.file;

/**
 * Names the cache file of a url (or of a cache key).
 */
public interface FileNameGenerator {

    String generate(String url);
}
