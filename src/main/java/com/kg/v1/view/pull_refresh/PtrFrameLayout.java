package com.kg.v1.view.pull_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pull to refresh: pulling the content down while it is at its top moves it down (at half the finger's
 * distance); let go past the header's height, the handler's refresh begins and the content rests there
 * until refreshComplete(); else it springs back. Touch can be turned off (setmTouchEnable).
 */
public class PtrFrameLayout extends FrameLayout {

    private PtrHandler ptrHandler;
    private boolean touchEnable = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int offset;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.ptrHandler = handler;
    }

    public void setmTouchEnable(boolean enable) {
        this.touchEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The view pulled: the last child (the header, when there is one, comes first). */
    protected View getContentView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /** The header shown above the pulled content, if any. */
    protected View getHeaderView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    /** How far the content must be pulled to refresh: the header's height, at least 60dp. */
    protected int getRefreshOffset() {
        View header = getHeaderView();
        int min = (int) (60 * getResources().getDisplayMetrics().density);
        return header != null ? Math.max(header.getHeight(), min) : min;
    }

    /** The pull reached a new offset (and whether a release would refresh). */
    protected void onPullChanged(int offset, boolean releaseToRefresh) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!touchEnable || refreshing || ptrHandler == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getContentView();
                if (event.getY() - downY > 0 && content != null
                        && ptrHandler.checkCanDoRefresh(this, content, getHeaderView())) {
                    dragging = true;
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
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo((int) Math.max(0, (event.getY() - downY) / 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= getRefreshOffset() && ptrHandler != null) {
                    refreshing = true;
                    moveTo(getRefreshOffset());
                    ptrHandler.onRefreshBegin(this);
                } else {
                    moveTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(newOffset);
        }
        onPullChanged(newOffset, newOffset >= getRefreshOffset());
    }

    /** The refresh is over: the content goes back up. */
    public void refreshComplete() {
        refreshing = false;
        moveTo(0);
    }
}
