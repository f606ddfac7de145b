package app.base;

/**
 * Marks a class that follows the app's activities through ActivityCallbackManager (it registers
 * its ActivityCallback there).
 */
public interface ActivityListener {
}
