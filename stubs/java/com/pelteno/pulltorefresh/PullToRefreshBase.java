// Stand-in for the pull-to-refresh library's base view (com.pelteno.pulltorefresh.PullToRefreshBase,
// not served), with what the app's lists use: the Mode and Orientation, the refresh and last-item
// listeners, the labels, startRefresh and onRefreshComplete. A vertical layout holding a header label above the
// refreshable view: a drag down at the top of the view (or up at its end) past the threshold and
// let go starts a refresh and tells the listener; onRefreshComplete ends it.
package com.pelteno.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        public boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener2<V extends View> {
        /** A drag down from the start of the list has begun (before any refresh). */
        void onPullDown();

        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private final TextView headerView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> refreshListener;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    private boolean refreshing;
    private boolean dragging;
    private boolean fromStart;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullLabel = context.getString(tv.yixia.bobo.R.string.pull_to_refresh);
        releaseLabel = context.getString(tv.yixia.bobo.R.string.release_to_refresh);
        refreshingLabel = context.getString(tv.yixia.bobo.R.string.refreshing);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The view scrolled to its first row: a drag down may start a refresh. */
    protected abstract boolean isReadyForPullStart();

    /** The view scrolled to its last row: a drag up may start a refresh. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener2(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    /**
     * Starts a refresh from the code (as a pull down at the top would): false when one is already
     * running.
     */
    public boolean startRefresh() {
        if (refreshing) {
            return false;
        }
        refreshing = true;
        headerView.setVisibility(VISIBLE);
        headerView.setText(refreshingLabel);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
        return true;
    }

    /** The distance a drag must cover to start a refresh when let go. */
    private int threshold() {
        return Math.max(touchSlop * 4, getHeight() / 6);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    dragging = true;
                    fromStart = true;
                    if (refreshListener != null) {
                        refreshListener.onPullDown();
                    }
                } else if (-dy > touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    dragging = true;
                    fromStart = false;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        float distance = Math.abs(event.getY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerView.setVisibility(VISIBLE);
                headerView.setText(distance >= threshold() ? releaseLabel : pullLabel);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                if (distance >= threshold()) {
                    refreshing = true;
                    headerView.setVisibility(VISIBLE);
                    headerView.setText(refreshingLabel);
                    if (refreshListener != null) {
                        if (fromStart) {
                            refreshListener.onPullDownToRefresh(this);
                        } else {
                            refreshListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    headerView.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                headerView.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }
}
