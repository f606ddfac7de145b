package app.player;

/**
 * Play state shared by the feed pages: whether the home pager is being scrolled between its pages
 * right now (set while the user drags it).
 */
public final class FeedPlayState {

    public static volatile boolean pagerScrolling;

    private FeedPlayState() {
    }
}
