/*
 * A FrameLayout that lets the user rotate, move and resize its first child with multi-touch
 * gestures, then animates the child back inside its own bounds. Touch events go to a
 * MultiTouchGestureDetector, whose GestureListener updates the shared fields mAngle, mTranslateX,
 * mTranslateY and mScaleFactor and applies them to childView. Scale is applied as layout width and
 * height, not as view scale. Scale limits come from baseWidth, baseHeight and this view's size.
 * fitScale shrinks the child when its hit rectangle is larger than the container, then
 * fitTranslation slides it back in. childView is set in onFinishInflate, so most methods need the
 * view inflated with at least one child first.
 */
package com.kg.v1.index.dot.image;

import app.AppContext;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.dot.listener.MultiTouchGestureDetector;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;

/**
 * 进行手势缩放、旋转、平移操作的view
 */
public class MultiTouchGestureViewGroup extends FrameLayout {

    /**
     * Built in the constructor with an inner GestureListener, which is the only path from gestures
     * to this view's transform fields.
     */
    public final MultiTouchGestureDetector gestureDetector;
    public final boolean interactive = true;

    /** 初始size */
    public int baseWidth;
    public int baseHeight;

    /**
     * Rotation in degrees, given to childView.setRotation; onRotate, rotateTo and animateTransform
     * all keep it in step with the child.
     */
    public float mAngle = 0;

    /**
     * While false, onTouchEvent returns false and no gesture reaches the detector.
     */
    public boolean touchEnabled = true;

    /** 0 - transparent, 1 - black, 2 - dimmed */
    public int mBackdropState = 0;

    /** 总的缩放比例 */
    public float mScaleFactor = 1.0f;

    /** 移动x位移 */
    public float mTranslateX = 0;
    /** 移动y位移 */
    public float mTranslateY = 0;

    /**
     * Reused buffer that receives the child's hit rectangle in fitTranslation and fitScale.
     */
    public Rect rect = new Rect();

    /** 最大放大比例 */
    public float mMaxScaleFactor = 4;

    /** 最小缩小比例 */
    public float mMinScaleFactor = 0.2f;

    /** 外部手势回调 */
    public TouchCallback callback;

    /** 当前的子View */
    public View childView;

    /**
     * Pixel value of the margin_16 dimension, read once in the constructor.
     */
    public float changeMargin;

    public MultiTouchGestureViewGroup(final Context context) {
        this(context, null);
    }

    public MultiTouchGestureViewGroup(@NonNull final Context context,
                                      @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiTouchGestureViewGroup(@NonNull final Context context, @Nullable final AttributeSet attrs,
                                      final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new MultiTouchGestureDetector(context, new GestureListener());

        Resources resources = context.getResources();
        changeMargin = resources.getDimension(R.dimen.margin_16);
    }

    /**
     * @return Returns <code>false</code> if the child is rotated.
     */
    public boolean isUpright() {
        // Exact comparison, so the child counts as upright only when mAngle is exactly 0; 360
        // reports false.
        return mAngle == 0;
    }

    public void centerChild() {

        // Integer division: a 1080 wide container and a 301 wide child give 389, not 389.5.
        mTranslateX = (getWidth() - childView.getWidth()) / 2;
        mTranslateY = (getHeight() - childView.getHeight()) / 2;
        childView.setTranslationX(mTranslateX);
        childView.setTranslationY(mTranslateY);
    }

    /** 动画回中 */
    public void animateToCenter() {
        // Animates the angle back to 0 and the translation to the same offsets centerChild uses;
        // the scale is left as it is.
        animateTransform(0, (getWidth() - childView.getWidth()) / 2,
                (getHeight() - childView.getHeight()) / 2);
    }

    public void setFitToScreen(boolean fitToScreen) {
        // Saved so the size animation starts from the current scale.
        float oldScaleFactor = mScaleFactor;

        if (fitToScreen) {

            if (getWidth() > 0 && getHeight() > 0 && baseWidth > 0 && baseHeight > 0) {
                // Keeps the aspect ratio: a 1080x1920 container and a 540x1200 base give min(2.0,
                // 1.6) = 1.6. If any size is zero, the factor stays unchanged.
                mScaleFactor = Math.min((getWidth() * 1.0f / baseWidth),
                        (getHeight() * 1.0f / baseHeight));
            }
        } else {
            mScaleFactor = 1f;
        }

        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                animateToCenter();
            }
        };
        // Centering waits for the resize to end, because animateToCenter reads the child's width,
        // which is final only then.
        animateSize(oldScaleFactor, mScaleFactor, baseWidth, baseHeight, listenerAdapter);
    }

    public boolean setTouchEnabled(final boolean enabled) {
        // XOR is true only when the value differs, so a repeated call changes nothing and returns
        // false.
        final boolean changed = touchEnabled ^ enabled;
        if (changed) {
            this.touchEnabled = enabled;
            // Disabling touch also removes the view from layout with GONE.
            setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        return changed;
    }

    public float getItemRelativeHeight() {
        // Child height as a fraction of container height; a container of height 0 gives Infinity
        // or NaN.
        return (childView.getHeight() * 1.0f) / getHeight();
    }

    public float getItemRelativePosX() {
        // Translation as a fraction of container width: 270 in a 1080 wide container gives 0.25.
        return childView.getTranslationX() / getWidth();
    }

    public float getItemRelativePosY() {
        return childView.getTranslationY() / getHeight();
    }

    public float getItemRelativeWidth() {
        return (childView.getWidth() * 1.0f) / getWidth();
    }

    /**
     * 获取子View的旋转角度
     */
    public float getItemRotation() {
        return mAngle;
    }

    /**
     * 旋转到指定的角度
     */
    public void rotateTo(final int angle) {
        // Applied at once, without animation; fitScale is posted rather than called, so it runs
        // after this call returns and checks the rotated bounds.
        mAngle = angle;
        childView.setRotation(angle);
        post(this::fitScale);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is managed; any later children are ignored.
        childView = getChildAt(0);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The limits depend on this view's size, so they are recomputed whenever it changes.
        updateScaleFactorLimits();
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setBackdrop(final boolean showMediaChooser) {
        // State 1 shows a black backdrop and state 0 a transparent one.
        mBackdropState = showMediaChooser ? 1 : 0;
        setBackgroundColor(getResources().getColor(showMediaChooser ? R.color.black : R.color.transparent));
    }

    public void dimBackdropIfPending() {
        // Only a black backdrop is dimmed; a transparent one stays as it is.
        if (mBackdropState == 1) {
            mBackdropState = 2;
            setBackgroundColor(getResources().getColor(R.color.black_40));
        }
    }

    public void dimBackdrop() {
        mBackdropState = 2;
        setBackgroundColor(getResources().getColor(R.color.black_40));
    }

    public void restoreBackdrop() {
        // Only the dimmed state goes back to black; state 0 is not touched.
        if (mBackdropState == 2) {
            setBackdrop(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return false;
        }

        // Fires only for the first finger down, and before the detector sees the event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && callback != null) {
            callback.onTouchDown();
        }

        gestureDetector.onTouchEvent(ev);
        // Returning true consumes the gesture, so the later move and up events also reach this
        // view.
        return true;
    }

    /**
     * 设置item尺寸
     */
    public void setBaseSize(int baseWidth, int baseHeight) {
        setBaseSizeWithAnim(baseWidth, baseHeight, true);
    }

    public void setBaseSizeWithAnim(int baseWidth, int baseHeight, boolean isAnim) {
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        // Resets only the factor; the child's layout size is not changed here.
        mScaleFactor = 1.0f;
        updateScaleFactorLimits();

        if (isAnim) {
            // fitTranslation runs 100 ms later on the UI thread, not at once.
            postDelayed(() -> fitTranslation(), 100);
        }
    }

    /**
     * 更新缩放比例的上下限
     */
    private void updateScaleFactorLimits() {
        // Falls back to the child's measured size. If the child is not measured yet, the sizes
        // stay 0 and the limits keep their previous values.
        if (baseWidth == 0 || baseHeight == 0) {
            baseWidth = childView.getMeasuredWidth();
            baseHeight = childView.getMeasuredHeight();
        }

        float minSize = Math.min(baseWidth, baseHeight);
        float maxSize = Math.max(getWidth(), getHeight());
        if (minSize > 0 && maxSize > 0) {
            // Lets the short side grow up to the container's long side: a 1080x1920 container and
            // a 540x960 base give 1920 / 540 ≈ 3.56.
            mMaxScaleFactor = maxSize / minSize;
            // Keeps the short side at least one eighth of the screen width: on a 1080 screen with
            // a short side of 540, 135 / 540 = 0.25.
            mMinScaleFactor = (SystemProperty.getScreenWidth(AppContext.getContext()) / 8.0f) / minSize;
        }
    }

    /**
     * The bounds are the whole view size, with no padding subtracted.
     */
    private int getLimitWidth() {
        return getWidth();
    }

    private int getLimitHeight() {
        return getHeight();
    }

    /**
     * 动画执行size的变化，用于fitScale和setFitToScreen
     */
    private void animateSize(final float startScale, final float endScale, final int width, final int height,
                             Animator.AnimatorListener l) {

        // Each frame sets the layout size to the given width and height times the animated value,
        // so the child is laid out again on every frame.
        ValueAnimator animator = ValueAnimator.ofFloat(startScale, endScale);
        animator.addUpdateListener(valueAnimator -> {
            float value = (float) valueAnimator.getAnimatedValue();

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) childView.getLayoutParams();
            lp.width = (int) (width * value);
            lp.height = (int) (height * value);
            childView.setLayoutParams(lp);
        });
        animator.addListener(l);
        animator.start();
    }

    private void animateTransform(final float toAngle, final float toTransX,
                                  final float toTransY) {

        // Only values that differ from their target are animated, all together, each starting from
        // the current field.
        List<Animator> animator = new ArrayList<>();

        if (mAngle != toAngle) {
            ValueAnimator angleAnim = ValueAnimator.ofFloat(mAngle, toAngle);
            angleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mAngle = (float) (animation.getAnimatedValue());
                    childView.setRotation(mAngle);
                }
            });
            animator.add(angleAnim);
        }

        if (mTranslateX != toTransX) {
            ValueAnimator animTransX = ValueAnimator.ofFloat(mTranslateX, toTransX);
            animTransX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mTranslateX = (float) (animation.getAnimatedValue());
                    childView.setTranslationX(mTranslateX);
                }
            });
            animator.add(animTransX);
        }

        if (mTranslateY != toTransY) {
            ValueAnimator animTransY = ValueAnimator.ofFloat(mTranslateY, toTransY);
            animTransY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mTranslateY = (float) (animation.getAnimatedValue());
                    childView.setTranslationY(mTranslateY);
                }
            });
            animator.add(animTransY);
        }

        // When every value already matches, nothing starts.
        if (!animator.isEmpty()) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator);
            animatorSet.start();
        }
    }

    /**
     * 检测平移是否合法
     */
    public void fitTranslation() {

        // The hit rectangle is in this view's coordinates and includes the translation and the
        // rotated bounding box.
        childView.getHitRect(rect);
        if (DebugLog.isDebug()) {
            Log.d("Child", "checkTranslationImpl rect = " + rect.toShortString());
        }
        float distX = mTranslateX;
        float distY = mTranslateY;
        // The left edge is checked first: left -40 with mTranslateX 100 gives 140. A child wider
        // than the container gets only its left edge corrected.
        if (rect.left < 0) {
            distX += Math.abs(rect.left);
        } else if (rect.right > getLimitWidth()) {
            // Right overflow: width 1080, right 1200 and translation 500 give 380.
            distX = mTranslateX - (rect.right - getLimitWidth());
        }

        if (rect.top < 0) {
            distY += Math.abs(rect.top);
        } else if (rect.bottom > getLimitHeight()) {
            distY = mTranslateY - (rect.bottom - getLimitHeight());
        }

        // Passing the current angle means only the translation is animated.
        animateTransform(mAngle, distX, distY);
    }

    /**
     * 检测缩放是否合法
     */
    public void fitScale() {

        childView.getHitRect(rect);
        if (DebugLog.isDebug()) {
            Log.d("Child", "rect = " + rect.toShortString());
        }
        // 100 acts as no limit, so a side that fits never decides the minimum.
        float rwScale = 100;
        float rhScale = 100;
        if ((rect.right - rect.left) > getLimitWidth()) {
            // A 1350 wide rectangle in a 1080 wide container gives 0.8.
            rwScale = getLimitWidth() * 1.0f / (rect.right - rect.left);
        }

        if ((rect.bottom - rect.top) > getLimitHeight()) {
            rhScale = getLimitHeight() * 1.0f / (rect.bottom - rect.top);
        }
        float newScale = Math.min(rwScale, rhScale);
        // This only shrinks the child; a child that already fits just has its position corrected.
        if (newScale < 1.0f) {

            int w = childView.getWidth();
            int h = childView.getHeight();
            // Set to the final value before the animation: width 1350, newScale 0.8 and baseWidth
            // 900 give 1.2.
            mScaleFactor = w * newScale / baseWidth;
            // Shrinks from the current size to newScale of it, then checks position 10 ms after
            // the end so the final layout is in place.
            animateSize(1f, newScale, w, h, new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    postDelayed(() -> fitTranslation(), 10);
                }
            });
        } else {
            fitTranslation();
        }

        if (DebugLog.isDebug()) {
            Log.d("Child", " newScale = " + newScale + "; rwScale = " + rwScale + "; rhScale = "
                    + rhScale);
        }
    }

    public final class GestureListener extends MultiTouchGestureDetector.GestureListenerAdapter {

        @Override
        public void onRotate(final MultiTouchGestureDetector obj) {

            // The deltas add up without wrapping, so the angle can move past 360 or below 0.
            mAngle = mAngle + obj.getAngleDelta();
            childView.setRotation(mAngle);

        }

        @Override
        public void onTranslate(final MultiTouchGestureDetector detector) {
            // Focus movement adds to the stored offsets, which are then applied to the child.
            mTranslateX = mTranslateX + detector.getFocusDeltaX();
            mTranslateY = mTranslateY + detector.getFocusDeltaY();

            childView.setTranslationX(mTranslateX);
            childView.setTranslationY(mTranslateY);
        }

        @Override
        public void onScale(final MultiTouchGestureDetector detector) {
            // Multiplies by the step factor, then clamps: 3.5 × 1.1 = 3.85 with a maximum of 3.56
            // becomes 3.56.
            mScaleFactor *= detector.getScaleFactor();
            // 各种检测，防止图像变得过大或过小
            mScaleFactor = Math.max(mMinScaleFactor,
                    Math.min(mScaleFactor, mMaxScaleFactor));

            if (DebugLog.isDebug()) {
                Log.d("Child", "mScaleFactor = " + mScaleFactor + " detector input = "
                        + detector.getScaleFactor());
            }
            refreshLayout();
        }

        @Override
        public void onScaleEnd(final MultiTouchGestureDetector detector, boolean simpleTapDetected) {
            // fitScale runs only when the second argument is true, not after every scale.
            if (simpleTapDetected) {
                fitScale();
            }
        }
    }

    /**
     * 按当前缩放比例刷新子View尺寸
     */
    private void refreshLayout() {
        FrameLayout.LayoutParams lp = (LayoutParams) childView.getLayoutParams();

        // The casts truncate: a base of 333 at factor 1.5 gives 499.
        lp.width = (int) (baseWidth * mScaleFactor);
        lp.height = (int) (baseHeight * mScaleFactor);
        childView.setLayoutParams(lp);
    }

    /**
     * 按下事件的回调
     */
    public interface TouchCallback {
        /**
         * Called from onTouchEvent on ACTION_DOWN, and only while touch is enabled.
         */
        void onTouchDown();
    }

    public void setCallback(TouchCallback callback) {
        // null is allowed; onTouchEvent checks for it before calling.
        this.callback = callback;
    }
}
