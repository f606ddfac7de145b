package listener;

import android.view.View;

/**
 * A page inside a scrolling home layout (a user's home tabs): the outer layout asks it for the
 * view that scrolls, so that it scrolls the header away first and the page's list after.
 */
public interface ScrollableContent {

    /** A name of the scrolling view, for the outer layout's records. */
    String getScrollableViewId();

    /** Whether the page scrolls at all. */
    boolean canScroll();

    /** The view that scrolls (a list), or null before the page has its views. */
    View getScrollableView();
}
