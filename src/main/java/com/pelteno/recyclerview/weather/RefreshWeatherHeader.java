/*
 * Pull-to-refresh header for an LRecyclerView that, besides the usual pull, release and refreshing
 * cycle, lets a longer pull past a second threshold post WeatherEvents on the EventBus. The list
 * drives it through the PullRefreshHeader callbacks: onPullMove grows the header by each drag
 * delta, onReleaseTouch chooses between starting a refresh, the weather path or collapsing, and
 * onRefreshComplete or onRefreshEnd close the cycle. The visible height is stored only in the
 * inflated container's top margin and height; getVisibleHeight reads it and setVisibleHeight
 * writes it, also sizing the bezier background and moving the spinner. A four-value state field
 * gates these side effects, while two reused ValueAnimators animate the height and the size of the
 * post-refresh tip, and a delayed Runnable collapses the header afterwards.
 */
package com.pelteno.recyclerview.weather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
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
import com.pelteno.recyclerview.LRecyclerView;
import com.kg.v1.skin.SkinChangeHelper;
import com.kuaigeng.commonview.R;

import annotation.IntResRef;
import annotation.LongRange;

import app.weather.WeatherEvent;

import refresh.PullRefreshHeader;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import ui.pulltorefresh.PullViewCompat;

import video.yixia.tv.lab.system.UIUtils;

public class RefreshWeatherHeader extends LinearLayout implements PullRefreshHeader {
    /**
     * Converted once to pixels as imageStepPx; with the factor 12 in updateLoadingFrame, every
     * imageStepPx / 12 pixels of pull moves the spinner by one frame.
     */
    private static final int REPLACE_IMAGE_STEP = 6;

    /**
     * Inflated header body whose top margin and height together encode the visible height.
     */
    public FrameLayout headerContainer;
    public FrameLayout refreshHeadLayout;
    public LinearLayout refreshLayout;
    public ImageView refreshCycleImage;
    public TextView pullTipText;
    public TextView updateTipText;
    public WeatherView weatherView;
    public PullBezier2View pullBezierView;

    /**
     * Pixel thresholds read from dimension resources in initView and compared against the visible
     * height in onPullMove and onReleaseTouch.
     */
    public float startRefreshHeight;
    public float startWeatherHeight;
    public float endWeatherHeight;
    /**
     * Set in initView to headerHeight minus the margin_6 dimension; above this headerTop the pull
     * frame counts down from the last one.
     */
    public float pullThreshold;

    /**
     * Last frame resource applied, so updateLoadingFrame does not reload the same image on every
     * move.
     */
    public int currentImageRes;
    private static final int STEP_SPAN = 24;
    /**
     * -1 means not yet converted from dp; updateLoadingFrame fills it on first use.
     */
    public int imageStepPx = -1;

    /**
     * One of the STATE_ constants; checks such as state < STATE_REFRESHING depend on their numeric
     * order 0 to 3.
     */
    public int state = STATE_NORMAL;
    /**
     * headerHeight is the natural measured height from initView; headerTop is refreshed only by
     * non-smooth moves in onPullMove.
     */
    public int headerHeight, headerTop;
    public int tipHeight;
    /**
     * False while the post-refresh tip is shown; hideRunnable collapses the header only if it is
     * still false when it runs.
     */
    public boolean allowReset = true;
    public String pullTip, refreshingTip, releaseTip, releaseWeatherTip, refreshWeatherTip, refreshTip;
    /**
     * Passed to the bezier view as its assist point whenever setVisibleHeight runs before
     * refreshing.
     */
    public float userTouchXPosition;
    public LRecyclerView recyclerView;
    public ValueAnimator heightAnimator, textSizeAnimator;
    public Runnable hideRunnable;
    public VisibleHeightEndListener animEndListener;
    public boolean isRefreshing;
    public AnimationDrawable loadingDrawable;
    /**
     * Twenty-five frames indexed by the step that updateLoadingFrame computes, so that step must
     * stay between 0 and 24.
     */
    public int[] pullFrames = new int[]{
            R.mipmap.kg_pull_refresh_0000,
            R.mipmap.kg_pull_refresh_0001,
            R.mipmap.kg_pull_refresh_0002,
            R.mipmap.kg_pull_refresh_0003,
            R.mipmap.kg_pull_refresh_0004,
            R.mipmap.kg_pull_refresh_0005,
            R.mipmap.kg_pull_refresh_0006,
            R.mipmap.kg_pull_refresh_0007,
            R.mipmap.kg_pull_refresh_0008,
            R.mipmap.kg_pull_refresh_0009,
            R.mipmap.kg_pull_refresh_0010,
            R.mipmap.kg_pull_refresh_0011,
            R.mipmap.kg_pull_refresh_0012,
            R.mipmap.kg_pull_refresh_0013,
            R.mipmap.kg_pull_refresh_0014,
            R.mipmap.kg_pull_refresh_0015,
            R.mipmap.kg_pull_refresh_0016,
            R.mipmap.kg_pull_refresh_0017,
            R.mipmap.kg_pull_refresh_0018,
            R.mipmap.kg_pull_refresh_0019,
            R.mipmap.kg_pull_refresh_0020,
            R.mipmap.kg_pull_refresh_0021,
            R.mipmap.kg_pull_refresh_0022,
            R.mipmap.kg_pull_refresh_0023,
            R.mipmap.kg_pull_refresh_0024

    };


    /**
     * Set once the weather pull has been held long enough; the next release then takes the weather
     * path instead of a normal refresh.
     */
    public boolean refreshRequested = false;
    /**
     * Handler built with the constructing thread's looper; message -1 posts the second
     * WeatherEvent after the header has collapsed.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                EventBus.getDefault().post(new WeatherEvent(getContext(), 2, 2));
            }
        }
    };

    /**
     * Both constructors build and measure the whole header at once through initView.
     */
    public RefreshWeatherHeader(Context context) {
        super(context);
        initView();
    }

    public RefreshWeatherHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void onPullReset() {
        // Writes state directly instead of calling setState, so only the tip changes; the weather
        // tips and the spinner are left as they are.
        if (state != STATE_NORMAL) {
            state = STATE_NORMAL;
            setPullRefreshStateTip(pullTip);
        }
    }

    @Override
    public void onPrepare() {
        if (state != STATE_RELEASE_TO_REFRESH) {
            state = STATE_RELEASE_TO_REFRESH;
            setPullRefreshStateTip(releaseTip);
        }
    }

    @Override
    public boolean onReleaseTouch() {
        boolean isOnRefresh = false;
        int visibleHeight = getVisibleHeight();
        // Weather path: collapse without refreshing and report the release to the weather side.
        if (refreshRequested) {
            refreshRequested = false;
            // onRefreshEnd sets STATE_DONE and animates the height to 0 over 300 ms, so the
            // message delayed by 310 ms arrives after the collapse; removeMessages keeps at most
            // one pending.
            onRefreshEnd(false);
            messageHandler.removeMessages(-1);
            messageHandler.sendEmptyMessageDelayed(-1, 310L);
            // State is already STATE_DONE here, so this call returns at setState's same-state
            // check.
            setState(STATE_DONE);
            return isOnRefresh;
        }
        // Only a release from normal or release state starts a refresh, and only when pulled past
        // startRefreshHeight.
        if (getVisibleHeight() > startRefreshHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        if (state == STATE_REFRESHING) {
            // A header pulled beyond its natural height springs back to headerHeight while
            // refreshing; a shorter one stays where it is.
            if (visibleHeight > headerHeight) {
                startHeightAnimation(headerHeight);
            }
        }
        // Any other state, including STATE_DONE, is forced to normal and the header collapses.
        if (state != STATE_REFRESHING) {
            state = STATE_NORMAL;
            startHeightAnimation(0);
        }
        return isOnRefresh;
    }

    @Override
    public void onStartRefresh() {
        // Programmatic refresh; does nothing while a refresh is already showing.
        if (state == STATE_REFRESHING) {
            return;
        }
        // A visible tip means the header is in its post-refresh phase; it is hidden and the height
        // is reset to 0 at once.
        if (updateTipText.getVisibility() == View.VISIBLE) {
            applyRefreshTip(false, false);
        }
        // Stops a running spinner so that setState can start it again cleanly.
        if (isRefreshing) {
            stopLoadingAnimation();
        }
        // Height is set while the state is still below refreshing, so the bezier and spinner are
        // laid out as for a pull before setState hides the bezier.
        setVisibleHeight(headerHeight);
        setState(STATE_REFRESHING);
    }

    private void startHeightAnimation(int endHeight) {
        // Cancelling delivers onAnimationEnd, so VisibleHeightEndListener snaps to the previous
        // target; that is why setTargetHeight runs only after this step.
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        if (heightAnimator == null) {
            heightAnimator = new ValueAnimator();
        }
        // The animator is reused, so each listener is attached only once, guarded by its null
        // field.
        if (animEndListener == null) {
            animEndListener = new VisibleHeightEndListener();
            heightAnimator.addListener(animEndListener);
        }
        if (heightUpdateListener == null) {
            heightUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                }
            };
            heightAnimator.addUpdateListener(heightUpdateListener);
        }

        // The animation starts from the current visible height; its 300 ms duration is what the
        // 310 ms message delay in onReleaseTouch waits for.
        heightAnimator.setIntValues(getVisibleHeight(), endHeight);
        heightAnimator.setDuration(300L);
        animEndListener.setTargetHeight(endHeight);
        heightAnimator.start();
    }

    private void setState(int currentState) {
        // Repeating the current state skips every side effect; reset therefore sets STATE_DONE
        // first so that a later move to normal still runs its branch.
        if (currentState == state) {
            return;
        }
        switch (currentState) {
            case STATE_NORMAL:
                // The weather or calendar wording is recomputed each time the header returns to
                // rest.
                if (weatherView != null) {
                    weatherView.updateContent();
                    refreshWeatherTip = getResources().getString(
                            weatherView.isWeather() ? R.string.refresh_weather_txt : R.string.refresh_calender_txt
                    );
                    releaseWeatherTip = getResources().getString(
                            weatherView.isWeather() ? R.string.release_to_weather_txt : R.string.release_to_calender_txt
                    );
                }
                setPullRefreshStateTip(pullTip);
                hideLoadingView();
                stopLoadingAnimation();
                break;
            case STATE_RELEASE_TO_REFRESH:
                if (state != STATE_RELEASE_TO_REFRESH) {
                    setPullRefreshStateTip(releaseTip);
                }
                break;
            case STATE_REFRESHING:
                pullBezierView.setVisibility(INVISIBLE);
                setPullRefreshStateTip(refreshingTip);
                // hideLoadingView clears isRefreshing, so the following startLoadingAnimation does
                // not bail out at its guard.
                hideLoadingView();
                startLoadingAnimation();
                break;
            case STATE_DONE:
                setPullRefreshStateTip(releaseTip);
                // Shows refreshTip in updateTipText and grows its text; that animator's end
                // listener schedules the collapse.
                applyRefreshTip(true, false);
                break;
        }
        // Assigned after the switch, so the branches above still see the previous state.
        state = currentState;
    }

    private void startLoadingAnimation() {
        // Guards against starting the spinner twice.
        if (isRefreshing) {
            return;
        }
        if (refreshHeadLayout.getVisibility() != View.VISIBLE) {
            refreshHeadLayout.setVisibility(View.VISIBLE);
        }
        // Replaces any pull frame set by updateLoadingFrame with the skin's refreshing drawable.
        SkinManager.with(refreshCycleImage).setViewAttrs("src", R.drawable.pull_down_refreshing_anim_dmodel).applySkin(false);
        // If the skin supplies something other than an AnimationDrawable, isRefreshing stays false
        // and nothing animates.
        if (refreshCycleImage.getDrawable() instanceof AnimationDrawable) {
            loadingDrawable = (AnimationDrawable) refreshCycleImage.getDrawable();
            // Hardware layer only while animating; the stop paths set it back to LAYER_TYPE_NONE.
            PullViewCompat.setLayerTypeCompat(refreshCycleImage, View.LAYER_TYPE_HARDWARE);
            if (loadingDrawable != null) {
                loadingDrawable.start();
            }
            isRefreshing = true;
        }

    }

    private void stopLoadingAnimation() {
        // Unlike hideLoadingView, this stops only when isRefreshing says a spinner was started.
        if (isRefreshing) {
            if (refreshCycleImage.getDrawable() instanceof AnimationDrawable) {
                loadingDrawable = (AnimationDrawable) refreshCycleImage.getDrawable();
                if (loadingDrawable != null) {
                    loadingDrawable.stop();
                }
                PullViewCompat.setLayerTypeCompat(refreshCycleImage, View.LAYER_TYPE_NONE);
            }
            isRefreshing = false;
        }
    }

    private void updateLoadingFrame() {
        // Default step 24, the last frame, is used while headerTop is at or below pullThreshold.
        int step = STEP_SPAN;
        // A positive container top means the header is pulled beyond its natural height; frame 10
        // is then shown.
        if (headerTop > headerHeight) {
            step = 10;
        } else if (headerTop > pullThreshold) {
            if (imageStepPx == -1) {
                imageStepPx = UIUtils.dipToPx(getContext(), REPLACE_IMAGE_STEP);
            }
            // Example: if imageStepPx is 18 and headerTop is 9 px above pullThreshold, dis =
            // floor(9 * 12 / 18) = 6, so step = 18 and frame 0018 is shown.
            int dis = (int) Math.floor((headerTop - pullThreshold) * 12f / imageStepPx);
            step = STEP_SPAN - dis;
        }
        int imgId = pullFrames[step];
        // Ids of 0 or less are skipped, as is a frame that is already shown.
        if (imgId > 0 && currentImageRes != imgId) {
            refreshCycleImage.setImageResource(imgId);
            currentImageRes = imgId;
        }
    }

    private void hideLoadingView() {
        // Stops any animation drawable whether or not isRefreshing is set, then clears the flag.
        if (refreshCycleImage.getDrawable() instanceof AnimationDrawable) {
            loadingDrawable = (AnimationDrawable) refreshCycleImage.getDrawable();
            if (loadingDrawable != null) {
                loadingDrawable.stop();
            }
            PullViewCompat.setLayerTypeCompat(refreshCycleImage, View.LAYER_TYPE_NONE);
        }
        isRefreshing = false;
        // INVISIBLE keeps the layout space, so the tip and bezier do not shift.
        if (refreshHeadLayout.getVisibility() == View.VISIBLE) {
            refreshHeadLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void applyRefreshTip(boolean showTip, boolean smoothHide) {
        // showTip displays the tip and starts its text animation; otherwise the tip is removed and
        // the header collapses, animated if smoothHide is true or at once if not.
        if (showTip) {
            updateTipText.setText(TextUtils.isEmpty(refreshTip) ? "" : refreshTip);
            setUpdataTipTxVisible(View.VISIBLE);
            startTextSizeAnimation(300);
        } else {
            setUpdataTipTxVisible(View.GONE);
            stopLoadingAnimation();
            if (smoothHide) {
                startHeightAnimation(0);
            } else {
                // Setting height 0 also makes setVisibleHeight switch the state to normal.
                setVisibleHeight(0);
            }
        }
    }

    /**
     * Snaps the height to the exact target when the animation ends or is cancelled, so the last
     * animated value cannot leave it short.
     */
    public class VisibleHeightEndListener extends AnimatorListenerAdapter {
        public int targetHeight;

        public void setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibleHeight(targetHeight);
        }
    }

    @Override
    public View getHeaderView() {
        return this;
    }


    @Override
    public int getHeaderMeasuredHeight() {
        return headerHeight;
    }

    @Override
    public int getVisibleHeight() {
        // With topMargin 0 or more the height is lp.height plus the margin; otherwise the header
        // is partly hidden, e.g. headerHeight 200 with topMargin -150 gives 50.
        LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();
        if (lp.topMargin >= 0) {
            // A non-positive height such as WRAP_CONTENT is replaced by headerHeight and written
            // back into the params.
            if (lp.height <= 0) {
                lp.height = headerHeight;
            }
            return lp.height + lp.topMargin;
        }

        int visibleHeight = headerHeight + lp.topMargin;
        // Clamped so a margin beyond -headerHeight still reads as 0.
        return visibleHeight < 0 ? 0 : visibleHeight;
    }


    public void setRefreshTip(String refreshTip) {
        this.refreshTip = refreshTip;
    }

    public void cancelAll(float moveY) {
        // Animations are cancelled before reset, which cancels again only if they are still
        // running.
        if (textSizeAnimator != null && textSizeAnimator.isRunning()) {
            textSizeAnimator.cancel();
        }
        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        reset();
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }
    }

    /**
     * 设置头布局的文案
     *
     * @param refreshTip
     * @param releaseTip
     * @param refreshingTip
     */
    public void setStateTips(String refreshTip, String releaseTip, String refreshingTip) {
        // The first parameter sets pullTip, the text shown while pulling.
        this.pullTip = refreshTip;
        this.releaseTip = releaseTip;
        this.refreshingTip = refreshingTip;
    }

    /**
     * 设置头布局的文案 使用R.string资源
     *
     * @param refreshResId
     * @param releaseResId
     * @param refreshingResId
     */
    public void setStateTipRes(@IntResRef int refreshResId, @IntResRef int releaseResId, @IntResRef int refreshingResId) {
        Context context = getContext();
        // With no context the previous tips are kept.
        if (context != null) {
            Resources resources = context.getResources();
            pullTip = resources.getString(refreshResId);
            releaseTip = resources.getString(releaseResId);
            refreshingTip = resources.getString(refreshingResId);
        }
    }

    @Override
    public void onRefreshEnd(boolean isEmpty) {
        // Assigns STATE_DONE directly, skipping setState's tip display, then stops the spinner and
        // animates the height to 0.
        state = STATE_DONE;
        applyRefreshTip(false, true);
    }

    @Override
    public void onRefreshComplete() {
        // Shows the refresh tip animation; does nothing if the state is already STATE_DONE.
        setState(STATE_DONE);
    }

    @Override
    public void setListView(View view) {
        if (view instanceof LRecyclerView) {
            recyclerView = (LRecyclerView) view;
        }
    }

    public AnimatorListenerAdapter endListener;
    public ValueAnimator.AnimatorUpdateListener heightUpdateListener;

    public void startTextSizeAnimation(int duration) {
        if (textSizeAnimator != null && textSizeAnimator.isRunning()) {
            textSizeAnimator.cancel();
        }
        // The animator and its listeners are created only once and reused on later calls.
        if (textSizeAnimator == null) {
            // The tip text grows from 2 to 15 dip.
            textSizeAnimator = ValueAnimator.ofFloat(PULL_RELEASE_TEXT_SIZE_MIN, PULL_RELEASE_TEXT_SIZE_MAX);
            textSizeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            textSizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    updateTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, animatedValue);
                }
            });
            if (endListener == null) {
                endListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Also runs when the animation is cancelled, since cancel delivers
                        // onAnimationEnd.
                        hideLoadingView();
                        if (hideRunnable == null) {
                            hideRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // Collapses only if no reset or new pull has set allowReset to
                                    // true while the delay ran.
                                    if (!allowReset) {
                                        applyRefreshTip(false, true);
                                        allowReset = true;
                                    }
                                }
                            };
                        }
                        // A header still pulled past its natural height collapses at once;
                        // otherwise the tip stays for 1.5 s.
                        if (getVisibleHeight() > headerHeight) {
                            applyRefreshTip(false, true);
                            allowReset = true;
                        } else {
                            postDelayed(hideRunnable, 1500L);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Marks the tip phase so that hideRunnable may act later.
                        allowReset = false;
                        stopLoadingAnimation();
                    }

                };
            }
            textSizeAnimator.addListener(endListener);
        }
        textSizeAnimator.setDuration(duration);
        textSizeAnimator.start();
    }


    public void initView() {
        startRefreshHeight = getResources().getDimension(R.dimen.start_refresh_height);
        startWeatherHeight = getResources().getDimension(R.dimen.start_weather_height);
        endWeatherHeight = getResources().getDimension(R.dimen.end_weather_height);
        // Inflated without a parent; addView below supplies the layout params.
        headerContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(getHeaderLayoutId(), null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerContainer, lp);
        // Bottom gravity keeps the container pinned to the bottom edge while its top margin
        // changes.
        setGravity(Gravity.BOTTOM);

        refreshHeadLayout = (FrameLayout) findViewById(R.id.bb_refresh_head_ly);
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        pullTipText = (TextView) findViewById(R.id.pull_to_refresh_text);
        refreshCycleImage = (ImageView) refreshHeadLayout.findViewById(R.id.pull_down_refresh_cycle_img);
        updateTipText = (TextView) findViewById(R.id.update_tip_tx);
        pullBezierView = (PullBezier2View) findViewById(R.id.pull_ellipse_view);

        weatherView = (WeatherView) findViewById(R.id.weather_view);
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Natural height of the whole header, used as the fully shown height by getVisibleHeight
        // and setVisibleHeight.
        headerHeight = getMeasuredHeight();
        LayoutParams headerParams = (LayoutParams) headerContainer.getLayoutParams();
        // A top margin of minus the full height hides the header, so the starting visible height
        // is 0.
        headerParams.setMargins(0, -headerHeight, 0, 0);
        refreshHeadLayout.measure(0, 0);
        pullThreshold = headerHeight - getResources().getDimension(R.dimen.margin_6);

        Context context = getContext();
        pullTip = context.getResources().getString(R.string.pull_to_refresh);
        releaseTip = context.getResources().getString(R.string.release_to_refresh);
        refreshingTip = context.getResources().getString(R.string.refreshing);
        releaseWeatherTip = context.getResources().getString(R.string.release_to_weather_txt);
        refreshWeatherTip = context.getResources().getString(R.string.refresh_weather_txt);
        pullTipText.setText(pullTip);
        // size[1] is the refresh row's height; the bezier's minimum full-colour height and the
        // tip's height both take it, so the tip covers the same row.
        int[] size = UIUtils.measureView(refreshLayout);
        pullBezierView.setMiniFullColorHeight(size[1]);
        ViewGroup.LayoutParams tipParams = updateTipText.getLayoutParams();
        if (tipParams != null) {
            tipParams.height = size[1];
            tipHeight = size[1];
            updateTipText.setLayoutParams(tipParams);
        }

        if (weatherView != null) {
            weatherView.updateContent();
            refreshWeatherTip = getResources().getString(
                    weatherView.isWeather() ? R.string.refresh_weather_txt : R.string.refresh_calender_txt
            );
            releaseWeatherTip = getResources().getString(
                    weatherView.isWeather() ? R.string.release_to_weather_txt : R.string.release_to_calender_txt
            );
        }
    }

    public void setVisibleHeight(@LongRange(from = 0L, to = 2147483647L) int visibleHeight) {
        // Negative input is clamped to 0.
        if (visibleHeight < 0) {
            visibleHeight = 0;
        }
        LayoutParams lp = (LayoutParams) headerContainer.getLayoutParams();

        // Example with headerHeight 200: visible 260 gives margin 60, so the container grows to
        // 260 with no margin; visible 50 gives margin -150 and keeps its height.
        int marginTop = -headerHeight + visibleHeight;
        if (marginTop >= 0) {
            lp.height = visibleHeight;
            lp.setMargins(0, 0, 0, 0);
        } else {
            if (visibleHeight == 0) {
                // At 0 the container's measured height is used, which can differ from headerHeight
                // once the container has been resized, and the state returns to normal.
                marginTop = -headerContainer.getMeasuredHeight();
                setState(STATE_NORMAL);
            }
            lp.setMargins(0, marginTop, 0, 0);
        }

        headerContainer.setLayoutParams(lp);


        // While pulling, the spinner row is lifted by half the spare height, e.g. visible 120 with
        // a 40 px row gives a bottom margin of 40.
        if (state < STATE_REFRESHING) {
            ViewGroup.MarginLayoutParams tempLP = (ViewGroup.MarginLayoutParams) refreshHeadLayout.getLayoutParams();
            int bottomMargin = Math.abs(visibleHeight) - refreshHeadLayout.getHeight();
            tempLP.bottomMargin = bottomMargin < 0 ? 0 : bottomMargin >> 1;
            refreshHeadLayout.setLayoutParams(tempLP);//使刷新图片和文字居中向上

            // The bezier background follows the touch x and stretches to the visible height.
            pullBezierView.setAssistPoint((int) userTouchXPosition);

            ViewGroup.LayoutParams loppyparams = pullBezierView.getLayoutParams();
            loppyparams.height = visibleHeight;
            if (visibleHeight > 0) {
                pullBezierView.onVisibilityChanged(pullBezierView, View.VISIBLE);
            }
            pullBezierView.setLayoutParams(loppyparams);
        } else if (state == STATE_REFRESHING) {
            pullBezierView.setVisibility(View.INVISIBLE);
            ViewGroup.MarginLayoutParams tempLP = (ViewGroup.MarginLayoutParams) refreshHeadLayout.getLayoutParams();
            tempLP.bottomMargin = 0;
            refreshHeadLayout.setLayoutParams(tempLP);
        } else {
            ViewGroup.MarginLayoutParams tempLP = (ViewGroup.MarginLayoutParams) refreshHeadLayout.getLayoutParams();
            tempLP.bottomMargin = 0;
            refreshHeadLayout.setLayoutParams(tempLP);
        }
        // After a finished refresh collapses fully, the header is ready for the next pull.
        if (visibleHeight == 0 && state == STATE_DONE) {
            setState(STATE_NORMAL);
        }
    }

    @Override
    public void reset() {
        // STATE_DONE first, so that setVisibleHeight(0) below reaches setState(STATE_NORMAL) and
        // runs its branch instead of returning early.
        state = STATE_DONE;
        allowReset = true;
        // A pending hideRunnable would otherwise collapse the header after this reset.
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }

        if (heightAnimator != null && heightAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        if (textSizeAnimator != null && textSizeAnimator.isRunning()) {
            textSizeAnimator.cancel();
        }
        setVisibleHeight(0);
        // The tip is hidden but keeps its space.
        setUpdataTipTxVisible(View.INVISIBLE);
    }

    public void setUpdataTipTxVisible(int visible) {
        if (updateTipText != null) {
            updateTipText.setVisibility(visible);
            // The background is reapplied on every call so it follows the current skin mode.
            boolean isDefaultMode = SkinChangeHelper.getInstance().isDefaultMode();
            updateTipText.setBackgroundResource(isDefaultMode ? R.color.theme_page_bg_FAFAFA_dmodel : R.color.theme_page_bg_FAFAFA_night);
        }
    }

    /**
     * Turns a file name into a mipmap id, e.g. "icon.png" to "icon"; an empty name or one with no
     * dot gives -1.
     */
    private int getImageResId(String fileName, Resources resources, String packageName) {
        int resId = -1;
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String resName = fileName.substring(0, fileName.indexOf("."));
            resId = resources.getIdentifier(resName, "mipmap", packageName);
        }
        return resId;
    }

    @Override
    public void setTouchXPosition(float touchXPosition) {
        setUserTouchXPosition(touchXPosition);
    }

    public void setUserTouchXPosition(float userTouchXPosition) {
        this.userTouchXPosition = userTouchXPosition;
    }

    /**
     * Called from initView during construction; any layout returned must provide the same view
     * ids.
     */
    public int getHeaderLayoutId() {
        return R.layout.refresh_weather_header;
    }

    public int getState() {
        return state;
    }

    private static final int PULL_RELEASE_TEXT_SIZE_MIN = 2;
    private static final int PULL_RELEASE_TEXT_SIZE_MAX = 15;


    @Override
    public boolean onPullMove(float f1, float f2, boolean isSmooth, long duration) {
        // f1 is the drag delta; with the header hidden and no downward pull, the weather view is
        // told and false leaves the move to the list.
        if (!(getVisibleHeight() > 0 || f1 > 0)) {
            weatherView.onHeaderHidden();
            return false;
        }
        // Moves are swallowed while the collapse or tip animation runs.
        if ((heightAnimator != null && heightAnimator.isRunning())
                || (textSizeAnimator != null && textSizeAnimator.isRunning())) {
            // 在结束动画过程中，禁止重新上滑
            return true;
        }
        if (state == STATE_DONE) {
            // A finished header still pulled past its natural height ignores moves.
            if (getVisibleHeight() > headerHeight) {
                // 刷新完成，视图在最低状态非进入重新滑动状态
                return true;
            }
            // Otherwise a new pull during the tip phase cancels the pending hide, removes the tip
            // and starts again from normal.
            allowReset = true;
            if (hideRunnable != null) {
                removeCallbacks(hideRunnable);
            }
            updateTipText.setText(refreshTip != null ? refreshTip : "");
            setUpdataTipTxVisible(View.GONE);
            state = STATE_NORMAL;
        }
        // The smooth path does not update headerTop, so updateLoadingFrame uses the last directly
        // set value.
        if (isSmooth) {
            startHeightAnimation((int) f1 + getVisibleHeight());
        } else {
            setVisibleHeight((int) f1 + getVisibleHeight());
            headerTop = headerHeight + headerContainer.getTop();
        }
        // Only pulls before refreshing run the tip, frame and threshold logic; during a refresh
        // the height changes and the method returns false.
        if (state <= STATE_RELEASE_TO_REFRESH) {
            UIUtils.setViewVisibility(pullBezierView, View.VISIBLE);

            if (refreshHeadLayout.getVisibility() != VISIBLE) {
                refreshHeadLayout.setVisibility(VISIBLE);
                stopLoadingAnimation();
            }
            // In the band between the two weather thresholds the refresh weather tip is set;
            // onPullReset below replaces it with pullTip on the move that leaves release state.
            if (getVisibleHeight() < endWeatherHeight && getVisibleHeight() > startWeatherHeight) {
                setPullRefreshStateTip(refreshWeatherTip != null ? refreshWeatherTip : "");
            } else {
                updateTipText.setText(refreshTip != null ? refreshTip : "");
            }
            setUpdataTipTxVisible(View.GONE);
            if (!allowReset) {
                allowReset = false;
                if (hideRunnable != null) {
                    removeCallbacks(hideRunnable);
                }
            }
            // Picks the spinner frame from headerTop.
            updateLoadingFrame();
            // Between startRefreshHeight and startWeatherHeight a release will refresh, and any
            // weather request is cancelled.
            if (getVisibleHeight() >= startRefreshHeight && getVisibleHeight() < startWeatherHeight) {
                onPrepare();
                refreshRequested = false;
            } else if (getVisibleHeight() >= endWeatherHeight) {
                onPrepare();
                setPullRefreshStateTip(releaseWeatherTip != null ? releaseWeatherTip : "");
                if (!refreshRequested) {
                    // Posted on every move past endWeatherHeight until refreshRequested becomes
                    // true.
                    EventBus.getDefault().post(new WeatherEvent(getContext(), 2, 1));
                }
                // duration is in milliseconds, e.g. 600 gives 0.6 > 0.5, which arms the weather
                // path and stops further events.
                if (0.5f < (duration / 1000f)) {
                    refreshRequested = true;
                }
            } else {
                // Below startRefreshHeight, or between startWeatherHeight and endWeatherHeight,
                // nothing is armed.
                refreshRequested = false;
                onPullReset();
            }
            return true;
        } else if (state == STATE_DONE) {
            if (updateTipText.getVisibility() == View.VISIBLE) {
                reset();
                return true;
            }
        }
        return false;
    }

    private void setPullRefreshStateTip(String text) {
        // A null tip is shown as empty text.
        if (pullTipText != null) {
            if (text == null) {
                text = "";
            }
            pullTipText.setText(text);
        }
    }

    public void setReleaseToWeatherTxt(String text) {
        releaseWeatherTip = text;
    }

    /**
     * Numeric order matters: the states below STATE_REFRESHING are the pulling states.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;

}
