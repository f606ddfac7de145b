package app.feed;

import android.view.View;

/**
 * What the index float view (IndexFloatActionView) hands on to the strategy that decides what it
 * shows (an ad, or in turn a task and an ad): its lifecycle, window focus, clicks and the moments
 * something should be requested or shown next.
 */
public interface IndexFloatShowAdStrategy {

    /** The float view this strategy fills. */
    void bindView(View view);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onWindowFocusChanged(boolean hasWindowFocus);

    /** The float view was clicked (the touch ended inside it while it showed something). */
    void onClickEvent();

    /** Loads what the float shows; homeFloatAdSource tells why (1 first load, 2 an ad ended, -1 a task turn). */
    void requestData(boolean isSwipeRefresh, int homeFloatAdSource);

    /** Shows the next thing in the float; 1 keeps the kind now showing. */
    void showAdOrTask(int state);

    void showNext();

    void onDestroy();
}
