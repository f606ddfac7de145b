/*
 * A pulled content view moves its header and itself by the finger's way, and PtrUIHandlers and the
 * PtrDefaultHandler are told of each stage. In several points it does less than ultra-ptr: it
 * reads no XML settings, adds no child margins and completes a refresh at once.
 */
package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ultra-ptr's PtrFrameLayout (in.srain.cube:ultra-ptr; the code calls getStatus(),
 * which the served library does not have, so it does not fit): a header above one content view.
 * Pulling the content down (while the handler allows it) moves it by the finger's way over the
 * resistance; releasing past the refresh offset begins a refresh (the header stays in view when
 * asked to), else it goes back. refreshComplete() completes the refresh and the content goes back to rest.
 */
public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private View mHeaderView;
    private View mContent;
    private PtrDefaultHandler mPtrHandler;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private in.srain.cube.views.ptr.indicator.PtrIndicator mPtrIndicator = new in.srain.cube.views.ptr.indicator.PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    private int mDurationToClose = 200;
    private int mDurationToCloseHeader = 1000;
    private boolean mPullToRefresh;
    private boolean mKeepHeaderWhenRefresh = true;
    private boolean mDisableWhenHorizontalMove;
    private int mPagingTouchSlop;
    private float downX;
    private float downY;
    private boolean preventForHorizontal;
    private ValueAnimator scroller;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        // The attrs go only to ViewGroup. No ptr_ attributes (header, content, resistance,
        // durations, keep-header) are read in this stub, unlike ultra-ptr, which sets them from
        // its PtrFrameLayout styleable. Here they come only from the setters and the field
        // defaults.
        super(context, attrs, defStyle);
        mPagingTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child that is not the header becomes the content, and any further children are
        // left as they are. Ultra-ptr instead throws IllegalStateException when the layout holds
        // more than two children.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                mContent = child;
                break;
            }
        }
        if (mHeaderView != null) {
            mHeaderView.bringToFront();
        }
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null && header != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mHeaderView = header;
        addView(header);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getContentView() {
        return mContent;
    }

    public void setPtrHandler(PtrDefaultHandler handler) {
        mPtrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setPtrIndicator(in.srain.cube.views.ptr.indicator.PtrIndicator indicator) {
        if (mPtrIndicator != null && mPtrIndicator != indicator) {
            indicator.setResistance(mPtrIndicator.getResistance());
            indicator.setHeaderHeight(mPtrIndicator.getHeaderHeight());
        }
        mPtrIndicator = indicator;
    }

    public void setResistance(float resistance) {
        mPtrIndicator.setResistance(resistance);
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mPtrIndicator.setRatioOfHeaderHeightToRefresh(ratio);
    }

    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    /** True: the refresh begins as soon as the pull passes the offset, without waiting for the release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        mKeepHeaderWhenRefresh = keep;
    }

    /** A gesture that starts sideways is left to the content. */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    public byte getStatus() {
        return mStatus;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChildWithMargins(mHeaderView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            mPtrIndicator.setHeaderHeight(mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            measureChildWithMargins(mContent, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Margins are not added, here or in onMeasure, unlike ultra-ptr, which places the header
        // and the content inside their MarginLayoutParams margins.
        int offset = mPtrIndicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeaderView != null) {
            int headerTop = top + offset - mHeaderView.getMeasuredHeight();
            mHeaderView.layout(left, headerTop, left + mHeaderView.getMeasuredWidth(), headerTop + mHeaderView.getMeasuredHeight());
        }
        if (mContent != null) {
            mContent.layout(left, top + offset, left + mContent.getMeasuredWidth(), top + offset + mContent.getMeasuredHeight());
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /** The event goes to the children as a plain ViewGroup sends it. */
    public boolean dispatchTouchEventSupper(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || mContent == null || mHeaderView == null) {
            return dispatchTouchEventSupper(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                downX = e.getX();
                downY = e.getY();
                preventForHorizontal = false;
                mPtrIndicator.onPressDown(e.getY());
                dispatchTouchEventSupper(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDisableWhenHorizontalMove && !preventForHorizontal
                        && Math.abs(e.getX() - downX) > mPagingTouchSlop
                        && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
                    preventForHorizontal = mPtrIndicator.isInStartPosition();
                }
                float offset = mPtrIndicator.onMove(e.getY());
                if (preventForHorizontal) {
                    return dispatchTouchEventSupper(e);
                }
                boolean down = offset > 0;
                boolean canMoveUp = !mPtrIndicator.isInStartPosition();
                boolean canMoveDown = mPtrHandler == null || mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView);
                if ((down && canMoveDown) || (!down && canMoveUp)) {
                    movePos(offset);
                    return true;
                }
                return dispatchTouchEventSupper(e);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPtrIndicator.onRelease();
                if (!mPtrIndicator.isInStartPosition()) {
                    onRelease();
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    dispatchTouchEventSupper(cancel);
                    cancel.recycle();
                    return true;
                }
                return dispatchTouchEventSupper(e);
            default:
                return dispatchTouchEventSupper(e);
        }
    }

    private void movePos(float deltaY) {
        int to = Math.max(0, mPtrIndicator.getCurrentPosY() + (int) deltaY);
        moveTo(to);
    }

    private void moveTo(int to) {
        if (to == mPtrIndicator.getCurrentPosY()) {
            return;
        }
        mPtrIndicator.setCurrentPos(to);
        boolean underTouch = mPtrIndicator.isUnderTouch();
        if (mStatus == PTR_STATUS_INIT && to > 0) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : uiHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        if (mStatus == PTR_STATUS_PREPARE && underTouch && mPullToRefresh && mPtrIndicator.isOverOffsetToRefresh()) {
            beginRefresh();
        }
        if (to == 0 && mStatus != PTR_STATUS_LOADING) {
            reset();
        }
        int delta = to - mPtrIndicator.getLastPosY();
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(delta);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(delta);
        }
        invalidate();
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIPositionChange(this, underTouch, mStatus, mPtrIndicator);
        }
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
            beginRefresh();
        }
        if (mStatus == PTR_STATUS_LOADING && mKeepHeaderWhenRefresh) {
            animateTo(mPtrIndicator.getHeaderHeight(), mDurationToClose);
        } else {
            animateTo(0, mDurationToCloseHeader);
        }
    }

    private void beginRefresh() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /** Starts a refresh as a pull past the offset and a release would. */
    public void autoRefresh() {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshPrepare(this);
        }
        beginRefresh();
        if (mKeepHeaderWhenRefresh) {
            animateTo(mPtrIndicator.getHeaderHeight(), mDurationToClose);
        }
    }

    /** The header is told and the content goes back to rest. */
    public void refreshComplete() {
        // The refresh completes as soon as this is called. Ultra-ptr instead keeps the loading
        // state until a minimum loading time has passed since the refresh began, and first runs
        // any refresh-complete hook it was given.
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler handler : uiHandlers) {
            handler.onUIRefreshComplete(this);
        }
        if (mPtrIndicator.isInStartPosition()) {
            reset();
        } else if (!mPtrIndicator.isUnderTouch()) {
            animateTo(0, mDurationToCloseHeader);
        }
    }

    private void reset() {
        if (mStatus == PTR_STATUS_COMPLETE || mStatus == PTR_STATUS_PREPARE) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : uiHandlers) {
                handler.onUIReset(this);
            }
        }
    }

    private void animateTo(int to, int duration) {
        stopScroll();
        int from = mPtrIndicator.getCurrentPosY();
        if (from == to) {
            if (to == 0) {
                reset();
            }
            return;
        }
        scroller = ValueAnimator.ofInt(from, to);
        scroller.setDuration(duration);
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        scroller.start();
    }

    private void stopScroll() {
        if (scroller != null) {
            scroller.cancel();
            scroller = null;
        }
    }
}
