/*
 * Declares two shared integers: a retry limit and a timeout in seconds.
 */
package plugin;

/**
 * 常量
 */
public interface PluginConstants {
    int MAX_RETRY = 6;
    int TIMEOUT_SECONDS = 60;
}
