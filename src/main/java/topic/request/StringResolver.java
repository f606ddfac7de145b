/*
 * Declares a lookup of a string by key with a caller-supplied fallback.
 */
package topic.request;

public interface StringResolver {
    String resolve(String key, String defaultValue);
}
