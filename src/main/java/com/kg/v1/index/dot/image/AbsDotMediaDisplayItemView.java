package com.kg.v1.index.dot.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Base of the views that show one image or video mark over the cover. The cover creates the item
 * when the mark's time comes, hands it the mark's bean, and releases it when its time window is
 * left; the item asks the cover to hide it when it is finished, failed or deleted.
 */
public abstract class AbsDotMediaDisplayItemView extends FrameLayout implements IDotMediaDisplayItem, View.OnClickListener {

    public DotMediaBean mDotImageBean;

    public DotImageListener mCallback;

    /** Set once release ran: the item takes no further updates. */
    public boolean alreadyRunRelease;

    /** The marks are shown for review: no delete button. */
    public boolean mIsExamine;

    /** The cover's size. */
    public int mParentWidth;
    public int mParentHeight;

    /** The item's own playing was paused by the user (turbo marks). */
    public boolean mTurboPaused;

    public AbsDotMediaDisplayItemView(Context context) {
        this(context, null, 0);
    }

    public AbsDotMediaDisplayItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsDotMediaDisplayItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** An item that waits for its content stays hidden until onDisplayStart. */
    public void initDotView() {
        setVisibility(INVISIBLE);
    }

    public void onDisplayStart() {
        setVisibility(VISIBLE);
    }

    public void setMCallback(DotImageListener callback) {
        mCallback = callback;
    }

    public void enableExamineMode() {
        mIsExamine = true;
    }

    public void initSize(int width, int height) {
        setSize(width, height);
    }

    @Override
    public void setSize(int width, int height) {
        mParentWidth = width;
        mParentHeight = height;
        updateSize(width, height);
    }

    @Override
    public void updateSize(int width, int height) {
        if (width > 0 && height > 0) {
            onParentSizeWillChange(width, height);
            resize();
        }
    }

    /** The cover is about to take the given size: the bean's position and size follow it. */
    public void onParentSizeWillChange(int width, int height) {
        if (mDotImageBean != null) {
            mDotImageBean.calculatePosition(width, height);
        }
    }

    /** Binds the mark's bean and places the close button at the content's top right corner. */
    public void updateMarkPointView(DotMediaBean bean) {
        mDotImageBean = bean;
        if (bean != null) {
            sureCloseImagePosition(bean.getPosX() + bean.getWidth(), bean.getPosY());
        }
    }

    @Override
    public DotMediaBean getDotImageBean() {
        return mDotImageBean;
    }

    @Override
    public void managerShowTime(int delay) {
        advanceTime(delay);
    }

    @Override
    public void resetLayout() {
        resize();
    }

    @Override
    public void onClick(View v) {
        if (!alreadyRunRelease) {
            onViewClick(v);
        }
    }

    /** The item is finished (or failed, or deleted): the cover hides it. */
    public void closeWithReason(String reason) {
        if (alreadyRunRelease) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("Dot", "close display item, reason = " + reason);
        }
        if (mCallback != null) {
            mCallback.onRequestHideItem(this, mDotImageBean);
        } else {
            release();
        }
    }

    @Override
    public void dismiss(String reason) {
        closeWithReason(reason);
    }

    @Override
    public void release() {
        alreadyRunRelease = true;
        removeSelf();
    }

    public void removeSelf() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** A mark that is not a turbo mark plays and pauses with the video. */
    public void onParentPlayChange(boolean play) {
        if (alreadyRunRelease || mDotImageBean == null || mDotImageBean.isImageType()) {
            return;
        }
        if (play) {
            startPlay();
        } else {
            pausePlay();
        }
    }

    @Override
    public void onPlayChange(boolean play) {
        onParentPlayChange(play);
    }

    /** The user taps a turbo mark: its own playing pauses or resumes. */
    @Override
    public void onTogglePlayInTurboStatus() {
        if (alreadyRunRelease || mDotImageBean == null || !mDotImageBean.isImageType()) {
            return;
        }
        mTurboPaused = !mTurboPaused;
        if (mTurboPaused) {
            pausePlay();
        } else {
            startPlay();
        }
        if (mCallback != null) {
            mCallback.onItemResponseTogglePlay(!mTurboPaused);
        }
    }

    @Override
    public void pauseTurboPlay() {
        if (mDotImageBean != null && mDotImageBean.isTurbo()) {
            pausePlay();
        }
    }

    @Override
    public void startTurboPlay() {
        if (mDotImageBean != null && mDotImageBean.isTurbo()) {
            startPlay();
        }
    }

    public abstract void startPlay();

    public abstract void pausePlay();

    public abstract void onViewClick(View view);

    /** delay ms until the mark's start (negative: the start is that far in the past). */
    public abstract void advanceTime(int delay);

    /** Places the close button at (x, y) of this view. */
    public abstract void sureCloseImagePosition(float x, float y);

    /** Lays the content out again from the bean. */
    public abstract void resize();
}
