package scroll;

import listener.ScrollableContent;

/**
 * A scrolling container of pages (the game's rank pages): each page tells the container the
 * view that scrolls, so the container scrolls its header first and the page's list after.
 */
public interface ScrollableContainer {

    /** A page that hands the container its scrolling view. */
    interface ScrollListener extends ScrollableContent {
    }
}
