package app.comment;

/**
 * Told when the comment detail page is shown or goes away (the page that holds it adjusts to it).
 */
public interface CacheListener {

    void onDetailVisibilityChanged(boolean visible);
}
