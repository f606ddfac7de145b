package refresh;

import android.view.View;

/**
 * The pull-down header of {@link com.pelteno.recyclerview.LRecyclerView}. The list hands the
 * finger movement to the header, asks it on release whether a refresh starts, and tells it when
 * the refresh is over.
 */
public interface PullRefreshHeader {

    /** The view the list puts at the top of its rows. */
    View getHeaderView();

    /** The height of the header when it rests open while refreshing. */
    int getHeaderMeasuredHeight();

    /** How many pixels of the header show now (0 when it is closed). */
    int getVisibleHeight();

    /** The list that holds the header. */
    void setListView(View listView);

    /** Where the finger is across the header, for the pull graphics. */
    void setTouchXPosition(float x);

    /**
     * The finger moved the header by {@code offset} pixels (down is positive). {@code animate}
     * moves it smoothly; {@code duration} is how long the pull has lasted, in ms. Returns true
     * when the header used the move (the list then does not scroll).
     */
    boolean onPullMove(float offset, float ratio, boolean animate, long duration);

    /** The finger let go: returns true when the pull was far enough to start a refresh. */
    boolean onReleaseTouch();

    /** Opens the header and shows it refreshing without a pull. */
    void onStartRefresh();

    /** The refresh is over: the header shows its update tip, then closes. */
    void onRefreshComplete();

    /** The refresh is over with nothing to tell: the header closes. */
    void onRefreshEnd(boolean success);

    /** The pull went back below the line where a release refreshes. */
    void onPullReset();

    /** The pull passed the line where a release refreshes. */
    void onPrepare();

    /** Closes the header at once, stopping its animations. */
    void reset();

    /** The text the header shows after the next refresh (e.g. how many items came). */
    void setRefreshTip(String refreshTip);
}
