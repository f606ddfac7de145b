package app.base;

/**
 * The view side of a presenter (MVP). A presenter reports a failed request through onError; a view
 * that shows nothing for it keeps the default, which ignores it.
 */
public interface BaseView {

    default void onError(String tag, Throwable e) {
    }
}
