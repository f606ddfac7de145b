/*
 * Implements a pull-to-refresh header whose shown height follows the drag, run by a four-value
 * state (idle, prepare, refreshing, refresh end) stored in `state`. The caller drives it through
 * the PullRefreshHeader callbacks: `onPullMove` during the drag, `onReleaseTouch` on release, and
 * `onStartRefresh`, `onRefreshComplete` or `onRefreshEnd` from outside. The visible height is held
 * only in the container's layout params, as a height plus a negative top margin;
 * `setVisibleHeight` writes it and `getVisibleHeight` reads it back. Height changes are animated
 * by one reused ValueAnimator. When a refresh completes, a second animator grows a tip text, and a
 * delayed runnable then collapses the header.
 */
package com.pelteno.recyclerview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelteno.pulltorefresh.PullBezier2View;
import com.kg.v1.skin.SkinChangeHelper;
import com.kuaigeng.commonview.R;

import refresh.PullRefreshHeader;

import annotation.IntResRef;
import annotation.LongRange;

import org.solvetra.qskinloader.SkinManager;

import ui.pulltorefresh.PullViewCompat;

import video.yixia.tv.lab.system.UIUtils;

/**
 * 箭头下拉刷新
 */
public class ArrowRefreshHeader extends LinearLayout implements PullRefreshHeader {

    /**
     * Current state, one of the STATE_ constants. Some paths assign it directly rather than
     * through `setState`, and those skip the tip and cycle-image side effects.
     */
    public int state = STATE_IDLE;

    public PullBezier2View ellipseView;

    public FrameLayout refreshHeadLayout;

    public LinearLayout refreshLayout;

    public AnimationDrawable frameDrawable;

    public TextView pullTipText;

    public ImageView cycleImage;

    public String pullTip;

    public String releaseTip;

    public String refreshingTip;

    public TextView updateTipText;

    public String refreshTip;

    public Runnable hideRunnable;

    /**
     * False from the start of the tip animation until the header is hidden again. The delayed
     * `hideRunnable` collapses the header only while this is false.
     */
    public boolean isReady = true;

    /**
     * True only while `startCycleAnim` has started an AnimationDrawable. It guards both start and
     * stop against running twice.
     */
    public boolean isAnimating;

    /**
     * Measured height of the refresh layout, which is also applied as the update tip's height in
     * `initView`.
     */
    public int tipHeight;

    /**
     * Twenty-five frames drawn while pulling; `updateFrameImage` picks one from the pull distance.
     */
    public int[] frameResIds = {
            R.mipmap.kg_pull_refresh_0000, R.mipmap.kg_pull_refresh_0001,
            R.mipmap.kg_pull_refresh_0002, R.mipmap.kg_pull_refresh_0003,
            R.mipmap.kg_pull_refresh_0004, R.mipmap.kg_pull_refresh_0005,
            R.mipmap.kg_pull_refresh_0006, R.mipmap.kg_pull_refresh_0007,
            R.mipmap.kg_pull_refresh_0008, R.mipmap.kg_pull_refresh_0009,
            R.mipmap.kg_pull_refresh_0010, R.mipmap.kg_pull_refresh_0011,
            R.mipmap.kg_pull_refresh_0012, R.mipmap.kg_pull_refresh_0013,
            R.mipmap.kg_pull_refresh_0014, R.mipmap.kg_pull_refresh_0015,
            R.mipmap.kg_pull_refresh_0016, R.mipmap.kg_pull_refresh_0017,
            R.mipmap.kg_pull_refresh_0018, R.mipmap.kg_pull_refresh_0019,
            R.mipmap.kg_pull_refresh_0020, R.mipmap.kg_pull_refresh_0021,
            R.mipmap.kg_pull_refresh_0022, R.mipmap.kg_pull_refresh_0023,
            R.mipmap.kg_pull_refresh_0024
    };

    /**
     * Resource id last given to `cycleImage`, kept so the same frame is not set again.
     */
    public int currentFrameRes;

    /**
     * -1 until first needed, then 6dp converted to pixels; `updateFrameImage` uses it as the step
     * between frames.
     */
    public int frameStepPx = -1;

    /**
     * Visible height taken from the container's laid-out top after a direct drag update, and read
     * by `updateFrameImage`.
     */
    public int lastVisibleHeight;

    public ValueAnimator heightAnimator;

    public HeightAnimatorListener heightListener;

    public AnimatorListenerAdapter hideListener;

    public ValueAnimator.AnimatorUpdateListener heightUpdateListener;

    public ValueAnimator tipAnimator;

    public FrameLayout headerContainer;

    /**
     * 头部所占的高度
     */
    public int headerHeight;

    /**
     * 触发view 更新的高度
     */
    public float triggerHeight;

    /**
     * 用来记录下拉时用户真实按的位置
     */
    public float userTouchX;

    public ArrowRefreshHeader(Context context) {
        super(context);
        initView();
    }

    public ArrowRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Returns the layout to inflate. Any layout returned must contain every id that `initView`
     * looks up, or the casts and `findViewById` calls there fail.
     */
    public int getHeaderLayoutId() {
        return R.layout.bb_listview_header_v2;
    };

    /**
     * Inflates the header and measures it to obtain `headerHeight`, then gives the container a top
     * margin of `-headerHeight` so the header starts fully hidden. With bottom gravity, a
     * shrinking header exposes its lower part first.
     */
    public void initView() {

        headerContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(
                getHeaderLayoutId(), null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        addView(headerContainer, lp);

        setGravity(Gravity.BOTTOM);

        refreshHeadLayout = (FrameLayout)findViewById(R.id.bb_refresh_head_ly);
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        pullTipText = (TextView) findViewById(R.id.pull_to_refresh_text);
        cycleImage = (ImageView) refreshHeadLayout.findViewById(R.id.pull_down_refresh_cycle_img);
        updateTipText = (TextView) findViewById(R.id.update_tip_tx);
        ellipseView = (PullBezier2View) findViewById(R.id.pull_ellipse_view);
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerHeight = getMeasuredHeight();
        ((LinearLayout.LayoutParams)headerContainer.getLayoutParams()).setMargins(0, -headerHeight, 0, 0);

        refreshHeadLayout.measure(0, 0);

        // The frame animation starts this far above full height; `updateFrameImage` counts frames
        // from this point.
        triggerHeight = headerHeight - getResources().getDimension(R.dimen.margin_6);
        Context context = getContext();
        pullTip = context.getResources().getString(R.string.pull_to_refresh);
        releaseTip = context.getResources().getString(R.string.release_to_refresh);
        refreshingTip = context.getResources().getString(R.string.refreshing);
        pullTipText.setText(pullTip);
        // The refresh layout's measured height becomes both the ellipse's minimum full-color
        // height and the fixed height of the update tip.
        int[]sizes = UIUtils.measureView(refreshLayout);
        ellipseView.setMiniFullColorHeight(sizes[1]);

        ViewGroup.LayoutParams dvParams = updateTipText.getLayoutParams();
        if (dvParams != null) {
            dvParams.height = sizes[1];
            tipHeight = sizes[1];
            updateTipText.setLayoutParams(dvParams);
        }
    }

    /**
     * Changes state and applies its side effects; a request for the current state does nothing.
     * The field is written last, so the PREPARE branch still compares against the old state.
     */
    private void setState(int state_work) {
        if(state_work == state) {
            return;
        }
        switch (state_work) {
            case STATE_IDLE:
                setPullRefreshStateTip(pullTip);
                resetCycleView();
                stopCycleAnim();
                break;
            case STATE_PREPARE:
                if(state != STATE_PREPARE) {
                    setPullRefreshStateTip(releaseTip);
                }
                break;
            case STATE_REFRESHING:
                ellipseView.setVisibility(View.INVISIBLE);
                setPullRefreshStateTip(refreshingTip);
                // `resetCycleView` clears `isAnimating`, so the following `startCycleAnim` does
                // not return early.
                resetCycleView();
                startCycleAnim();
                break;

            case STATE_REFRESH_END:
                setPullRefreshStateTip(releaseTip);
                // Shows the tip and starts the tip animation instead of collapsing at once. The
                // collapse happens later, from the tip animation's end listener.
                hideHeader(true, false);
                break;
        }
        state = state_work;
    }

    private void setPullRefreshStateTip(String text) {
        if (pullTipText != null) {
            pullTipText.setText(text != null ? text : "");
        }
    }

    /**
     * 设置当前view 可视高度
     */
    private void setVisibleHeight(@LongRange(from = 0L, to = 2147483647L) int height) {
        if (height < 0) height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
        int bottom = height - headerHeight;
        if (bottom >= 0) {
            lp.height = height;
            lp.setMargins(0, 0, 0, 0);
        } else {
            lp.height = headerHeight;
            lp.setMargins(0, bottom, 0, 0);
        }
        headerContainer.setLayoutParams(lp);
        // Before refreshing, the refresh icon is centred in the visible part, since its bottom
        // margin is half the leftover space. The ellipse is also stretched to the full height and
        // bent toward the touch X.
        if (state < STATE_REFRESHING) {
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) refreshHeadLayout.getLayoutParams();
            int offset = Math.abs(height) - refreshHeadLayout.getHeight();
            layoutParams.bottomMargin = offset < 0 ? 0 : offset >> 1;
            refreshHeadLayout.setLayoutParams(layoutParams);
            ellipseView.setAssistPoint((int) userTouchX);
            ViewGroup.LayoutParams lParams = ellipseView.getLayoutParams();
            lParams.height = height;
            if(height > 0) {
                ellipseView.onVisibilityChanged(ellipseView, View.VISIBLE);
            }
            ellipseView.setLayoutParams(lParams);
        } else {
            // From refreshing onward the ellipse stays hidden and the icon sits at the bottom.
            if (state == STATE_REFRESHING) {
                ellipseView.setVisibility(View.INVISIBLE);
            }
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) refreshHeadLayout.getLayoutParams();
            layoutParams.bottomMargin = 0;
            refreshHeadLayout.setLayoutParams(layoutParams);
        }
        // Reaching zero height after a refresh ends is what returns the header to idle.
        // setState(STATE_IDLE) also restores the pull tip and stops the cycle animation.
        if (height == 0 && state == STATE_REFRESH_END) {
            setState(STATE_IDLE);
        }
    }


    /**
     * Inverse of `setVisibleHeight`: container height plus top margin, so 120 with a margin of -70
     * gives 50. A height that is not positive counts as `headerHeight`. When the margin is
     * non-negative, that value is also written into the layout params.
     */
    @Override
    public int getVisibleHeight() {
        LinearLayout.LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
        int h = lp.height;
        if (lp.topMargin >= 0) {
            if (h <= 0) {
                lp.height = headerHeight;
            }
            h = lp.height + lp.topMargin;
        } else {
            h = (h <= 0 ? headerHeight : h) + lp.topMargin;
        }
        return h;
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void setListView(View pullListView) {

    }

    /**
     * Only stores the texts; the label changes at the next state change that sets a tip.
     */
    public void setRefreshTips(String pullTip, String releaseTip, String refreshingTip) {
        this.pullTip = pullTip;
        this.releaseTip = releaseTip;
        this.refreshingTip = refreshingTip;
    }

    /**
     * Reads three string resources: the first becomes the pull tip, the second the release tip and
     * the third the refreshing tip. Nothing changes if there is no context.
     */
    public void setTipResources(@IntResRef int refreshTip, @IntResRef int loadMoreTip,
                                @IntResRef int loadingMoreTip) {

        Context context = getContext();
        if (context != null) {
            Resources res = context.getResources();
            pullTip = res.getString(refreshTip);
            releaseTip = res.getString(loadMoreTip);
            refreshingTip = res.getString(loadingMoreTip);
        }

    }

    /**
     * Text shown in the update tip once a refresh completes.
     */
    public void setRefreshTip(String refreshTip) {
        this.refreshTip = refreshTip;
    }

    @Override
    public void setTouchXPosition(float position) {
        setUserTouchXPosition(position);
    }

    /**
     * 设置手指触摸的位置
     */
    public void setUserTouchXPosition(float position) {
        userTouchX = position;
    }

    /**
     * Also reapplies the tip background on every call, picking the day or night color from the
     * current skin mode.
     */
    public void setUpdataTipTxVisible(int visible) {
        if (updateTipText != null) {
            updateTipText.setVisibility(visible);
            boolean isDefaultMode = SkinChangeHelper.getInstance().isDefaultMode();
            updateTipText.setBackgroundResource(isDefaultMode ? R.color.theme_page_bg_FAFAFA_dmodel :
                    R.color.theme_page_bg_FAFAFA_night);
        }
    }

    /**
     * Stops both animators and resets the header to hidden and idle.
     */
    public void cancelAll() {
        if (tipAnimator != null && tipAnimator.isRunning()) {
            tipAnimator.cancel();
        }
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        reset();
        if (hideRunnable != null) removeCallbacks(hideRunnable);
    }

    @Override
    public int getHeaderMeasuredHeight() {
        return headerHeight;
    }

    /**
     * The numeric order of these values matters, because the code compares with `state <
     * STATE_REFRESHING` and `state <= STATE_PREPARE`.
     */
    public static final int STATE_REFRESHING = 2;

    public static final int STATE_IDLE = 0;

    public static final int STATE_PREPARE = 1;

    public static final int STATE_REFRESH_END = 3;

    /**
     * Starts a refresh from code. A visible update tip is hidden first without animation, then the
     * header opens to exactly `headerHeight`. Calls while already refreshing are ignored.
     */
    @Override
    public void onStartRefresh() {
        if (state == STATE_REFRESHING) {
            return;
        }
        if (updateTipText.getVisibility() == View.VISIBLE) {
            hideHeader(false, false);
        }
        if(isAnimating) {
            stopCycleAnim();
        }
        setVisibleHeight(headerHeight);
        setState(STATE_REFRESHING);
    }

    /**
     * Called on release. A header pulled past `headerHeight` starts refreshing and settles back to
     * `headerHeight`. Otherwise the state is set to idle directly and the header animates closed.
     * Returns true only when this release started the refresh.
     */
    @Override
    public boolean onReleaseTouch() {
        boolean touch = false;
        int height = getVisibleHeight();
        if (getVisibleHeight() > headerHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            touch = true;
        }
        if (state == STATE_REFRESHING && height > headerHeight) {
            animateHeightTo(headerHeight);
        }
        if (state != STATE_REFRESHING) {
            state = STATE_IDLE;
            animateHeightTo(0);
        }

        return touch;
    }

    /**
     * Moving to refresh end shows the update tip first; the header hides later through the tip
     * animation's listener.
     */
    @Override
    public void onRefreshComplete() {
        setState(STATE_REFRESH_END);
    }

    /**
     * Setting refresh end before `setVisibleHeight(0)` makes that call switch to idle, which
     * restores the pull tip and stops the cycle image. It also cancels any pending hide and
     * running animation.
     */
    @Override
    public void reset() {
        state = STATE_REFRESH_END;
        isReady = true;
        if (hideRunnable != null) removeCallbacks(hideRunnable);
        if(heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        if(tipAnimator != null && tipAnimator.isRunning()) {
            tipAnimator.cancel();
        }
        setVisibleHeight(0);
        setUpdataTipTxVisible(View.INVISIBLE);
    }


    /**
     * With `showTip`, only shows and animates the update tip. Without it, hides the tip, stops the
     * cycle image and collapses the header, animated or at once.
     */
    private void hideHeader(boolean showTip, boolean anim) {
        if(showTip) {
            updateTipText.setText(refreshTip != null ? refreshTip : "");
            setUpdataTipTxVisible(View.VISIBLE);
            runTipAnimation(300);
        } else {
            setUpdataTipTxVisible(View.GONE);
            stopCycleAnim();
            if(anim) {
                animateHeightTo(0);
            } else {
                setVisibleHeight(0);
            }
        }
    }

    /**
     * Stops the cycle drawable, drops its hardware layer and hides the icon layout. It clears
     * `isAnimating` even when the drawable is not animated.
     */
    private void resetCycleView() {
        if(cycleImage.getDrawable() instanceof AnimationDrawable) {
            frameDrawable = (AnimationDrawable)cycleImage.getDrawable();
            if(frameDrawable != null) {
                frameDrawable.stop();
            }
            PullViewCompat.setLayerTypeCompat(cycleImage, View.LAYER_TYPE_NONE);
        }
        isAnimating = false;
        if(refreshHeadLayout.getVisibility() == VISIBLE) {
            refreshHeadLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Collapses the header with animation and no tip. Reaching zero height then switches to idle.
     */
    @Override
    public void onRefreshEnd(boolean success) {
        state = STATE_REFRESH_END;
        hideHeader(false, true);
    }

    /**
     * Sets idle and the pull tip directly, without touching the cycle image.
     */
    @Override
    public void onPullReset() {
        if(state != STATE_IDLE) {
            state = STATE_IDLE;
            setPullRefreshStateTip(pullTip);
        }
    }

    /**
     * Sets prepare and shows the release tip once on entering the state.
     */
    @Override
    public void onPrepare() {
        if(state != STATE_PREPARE) {
            state = STATE_PREPARE;
            setPullRefreshStateTip(releaseTip);
        }
    }

    /**
     * Strips everything from the first dot onward and looks the remaining name up as a mipmap in
     * the given package, so "a.png" looks up "a". Returns -1 for an empty name or one without a
     * dot.
     */
    private int getImageResId(String res, Resources resources, String packageName) {
        if(!TextUtils.isEmpty(res) && res.contains(".")) {
            return resources.getIdentifier(res.substring(0, res.indexOf(".")), "mipmap", packageName);
        }
        return -1;
    }

    /**
     * Applies one drag step of `offsetRecord` pixels and returns whether the header consumed it.
     * Nothing happens when the header is closed and the drag is not downward. Any height or tip
     * animation in progress swallows the step.
     */
    @Override
    public boolean onPullMove(float offsetRecord, float ratio, boolean isTrigger, long delta) {

        boolean intrucept = false;

        if(getVisibleHeight() <= 0 && offsetRecord <= 0) {
            return false;
        }

        if (heightAnimator != null && heightAnimator.isRunning()) {
            return true;
        }

        if (tipAnimator != null && tipAnimator.isRunning()) {
            return true;
        }

        // After a completed refresh, a drag while still taller than the header is swallowed.
        // Otherwise the pending hide is dropped, the tip is cleared and the header returns to
        // idle, so the pull starts fresh.
        if(state == STATE_REFRESH_END) {
            if(getVisibleHeight() > headerHeight) {
                return true;
            }
            isReady = true;
            if(hideRunnable != null) {
                removeCallbacks(hideRunnable);
            }
            updateTipText.setText(refreshTip != null ? refreshTip : "");
            setUpdataTipTxVisible(GONE);
            state = STATE_IDLE;
        }

        // With `isTrigger` the new height is animated; otherwise it is set at once and the frame
        // position recorded.
        if (isTrigger) {
            animateHeightTo((int) offsetRecord + getVisibleHeight());
        } else {
            setVisibleHeight((int) offsetRecord + getVisibleHeight());
            lastVisibleHeight = headerHeight + headerContainer.getTop();
        }

        // While pulling, the icon becomes visible with the frame image rather than the spinning
        // drawable. The state flips to prepare at `headerHeight` or more, and back to idle below
        // it. While refreshing this branch is skipped and the step is not consumed.
        if(state <= STATE_PREPARE) {
            UIUtils.setViewVisibility(ellipseView, VISIBLE);
            if(refreshHeadLayout.getVisibility() != VISIBLE) {
                refreshHeadLayout.setVisibility(VISIBLE);
                stopCycleAnim();
            }
            updateTipText.setText(refreshTip != null ? refreshTip : "");
            setUpdataTipTxVisible(GONE);
            if(!isReady) {
                isReady= false;
                if(hideRunnable != null) {
                    removeCallbacks(hideRunnable);
                }
            }
            intrucept = true;
            updateFrameImage();
            if(getVisibleHeight() >= headerHeight) {
                onPrepare();
            } else {
                onPullReset();
            }
        } else if(state == STATE_REFRESH_END) {
            if (updateTipText.getVisibility() == View.VISIBLE) {
                reset();
                intrucept = true;
            }
        }


        return intrucept;
    }

    /**
     * Picks the pull frame from `lastVisibleHeight`: the last frame up to `triggerHeight`, frame
     * 10 beyond `headerHeight`, and in between a frame counted back from the last. For example,
     * with a 18px step and 9px past the trigger, the index is floor(9*12/18) = 6, giving frame 18.
     */
    private void updateFrameImage() {
        int resId = -1;
        int frameCount = frameResIds.length;
        int lastIndex = frameCount - 1;
        if(lastVisibleHeight > headerHeight) {
            resId = frameResIds[10];
        } else if(lastVisibleHeight > triggerHeight){
            if(frameStepPx == -1) {
                frameStepPx = UIUtils.dipToPx(getContext(), 6);
            }
            int index = (int) Math.floor((lastVisibleHeight - triggerHeight) * 12.0F / frameStepPx);
            resId = frameResIds[lastIndex - index];
        } else {
            resId = frameResIds[lastIndex];
        }
        if (resId > 0 && currentFrameRes != resId) {
            cycleImage.setImageResource(resId);
            currentFrameRes = resId;
        }
    }

    /**
     * Swaps the icon to the skinned refreshing drawable and starts it on a hardware layer.
     * `isAnimating` is set only when the drawable is an AnimationDrawable.
     */
    private void startCycleAnim() {
        if(isAnimating) return;
        if(refreshHeadLayout.getVisibility() != View.VISIBLE) {
            refreshHeadLayout.setVisibility(View.VISIBLE);
        }
        SkinManager.with(cycleImage).setViewAttrs(
                "src", R.drawable.pull_down_refreshing_anim_dmodel)
                .applySkin(false);
        if(cycleImage.getDrawable() instanceof AnimationDrawable) {
            frameDrawable = (AnimationDrawable)cycleImage.getDrawable();
            PullViewCompat.setLayerTypeCompat(cycleImage, View.LAYER_TYPE_HARDWARE);
            if(frameDrawable != null) {
                frameDrawable.start();
            }
            isAnimating = true;
        }
    }

    private void stopCycleAnim() {
        if(!isAnimating) return;
        if(cycleImage.getDrawable() instanceof AnimationDrawable) {
            frameDrawable = (AnimationDrawable)cycleImage.getDrawable();
            if(frameDrawable != null) {
                frameDrawable.stop();
            }
            PullViewCompat.setLayerTypeCompat(cycleImage, View.LAYER_TYPE_NONE);
        }
        isAnimating = false;
    }

    /**
     * Grows the update tip text from 2 to 15 dip over `duration` milliseconds. The animator and
     * its listeners are built once and reused, so later calls only restart it.
     */
    public void runTipAnimation(int duration) {
        if(tipAnimator != null && tipAnimator.isRunning()) {
            tipAnimator.cancel();
        }
        if(tipAnimator == null) {
            tipAnimator = ValueAnimator.ofFloat(2f, 15f);
            tipAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            tipAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    updateTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, value);
                }
            });

            if(hideListener == null) {
                hideListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        resetCycleView();
                        if(hideRunnable == null) {
                            hideRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if(!isReady) {
                                        hideHeader(false, true);
                                        isReady = true;
                                    }
                                }
                            };
                        }
                        if(getVisibleHeight() > headerHeight) {
                            hideHeader(false, true);
                            isReady = true;
                        } else {
                            postDelayed(hideRunnable, 1500);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        isReady = false;
                        stopCycleAnim();
                    }
                };
            }

            tipAnimator.addListener(hideListener);
        }
        tipAnimator.setDuration(duration);
        tipAnimator.start();
    }


    /**
     * Animates the visible height from its current value to `targetHeight` in 300 ms, reusing one
     * animator. The null checks add each listener once. Cancelling a running animation also fires
     * its end callback, so the header snaps to the previous target before the new animation starts
     * from there.
     */
    private void animateHeightTo(int targetHeight) {
        if (heightAnimator != null
                && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        if (heightAnimator == null) {
            heightAnimator = new ValueAnimator();
        }
        if (heightListener == null) {
            heightListener = new HeightAnimatorListener();
            heightAnimator.addListener(heightListener);
        }
        if (heightUpdateListener == null) {
            heightUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    setVisibleHeight(value);
                }
            };
            heightAnimator.addUpdateListener(heightUpdateListener);
        }
        heightAnimator.setIntValues(getVisibleHeight(), targetHeight);
        heightAnimator.setDuration(300);
        heightListener.setTargetHeight(targetHeight);
        heightAnimator.start();
    }

    public int getState() {
        return state;
    }

    /**
     * Sets the exact target height when the height animation ends or is cancelled, so the final
     * frame does not depend on the last animated value.
     */
    public class HeightAnimatorListener extends AnimatorListenerAdapter {
        public int targeHeight;

        public void setTargetHeight(int height) {
            targeHeight = height;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibleHeight(targeHeight);
        }
    }
}
