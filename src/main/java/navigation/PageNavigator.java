package navigation;

/**
 * Opens the reader's pages (PageRouter).
 */
public interface PageNavigator {
}
