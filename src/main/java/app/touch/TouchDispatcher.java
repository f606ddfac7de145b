package app.touch;

import app.swipeback.SwipeBackBuilder;

/**
 * Where a screen's touches go before its swipe-back layout takes them: to the page inside that
 * may keep a gesture for itself (a pager, a header).
 */
public final class TouchDispatcher {

    /**
     * A page that may keep a touch: the swipe-back layout asks onInterceptTouch first (the same
     * contract as SwipeBackBuilder's, so such a page is handed to SwipeBackBuilder.setViewPager).
     */
    public interface TouchListener extends SwipeBackBuilder.TouchListener {
    }

    private TouchDispatcher() {
    }
}
