package app.mvp;

/**
 * Marks a screen whose presenter gets it as its view: MvpActivity attaches only screens of this
 * type to their presenter.
 */
public interface ListView2 {
}
