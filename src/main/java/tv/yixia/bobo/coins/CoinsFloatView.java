package tv.yixia.bobo.coins;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import coinreward.CoinRewardManager;
import coinreward.CoinRewardView;

/**
 * The coin-reward float over the video and article pages: a ring that fills while the user
 * watches or reads, counted by CoinRewardManager, with a short tip under it. A page shows it
 * (setShowState) and lets go of it (release); as a lifecycle observer it stops counting while its
 * screen is paused.
 */
public class CoinsFloatView extends FrameLayout implements CoinRewardView, LifecycleObserver {

    private static final int RING_MAX = 1000;
    private static final long TIP_MILLIS = 3000L;

    private final ProgressBar ring;
    private final TextView tipView;
    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            tipView.setVisibility(GONE);
        }
    };
    private boolean bound;
    private boolean active;

    public CoinsFloatView(Context context) {
        this(context, null);
    }

    public CoinsFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        ring = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        ring.setMax(RING_MAX);
        addView(ring, new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        tipView = new TextView(context);
        tipView.setVisibility(GONE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        tipParams.topMargin = size;
        addView(tipView, tipParams);
    }

    /**
     * active: the page is in front and counting may run; hidden: the page shows no float (and
     * counts nothing).
     */
    public void setShowState(boolean active, boolean hidden) {
        this.active = active;
        setVisibility(hidden ? GONE : VISIBLE);
        if (!bound) {
            CoinRewardManager.getInstance().bindView(this);
            bound = true;
        }
        CoinRewardManager.getInstance().refreshCountReward(active && !hidden);
    }

    /** The page goes away: counting stops and the manager forgets this float. */
    public void release() {
        removeCallbacks(hideTip);
        if (bound) {
            CoinRewardManager.getInstance().refreshCountReward(false);
            CoinRewardManager.getInstance().unbindView(this);
            bound = false;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onHostResume() {
        if (bound) {
            CoinRewardManager.getInstance().refreshCountReward(active && getVisibility() == VISIBLE);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onHostPause() {
        if (bound) {
            CoinRewardManager.getInstance().refreshCountReward(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onHostDestroy() {
        release();
    }

    public float getProgress() {
        return ring.getProgress() / (float) RING_MAX;
    }

    @Override
    public void updateRewardProgress(float value) {
        ring.setAlpha(1f);
        updateProgress(value);
    }

    @Override
    public void updateProgress(float value) {
        float clamped = Math.max(0f, Math.min(1f, value));
        ring.setProgress((int) (clamped * RING_MAX));
    }

    @Override
    public void onCountFinished() {
        ring.setAlpha(1f);
        ring.setProgress(RING_MAX);
    }

    /** Counting stopped (the video paused, nothing to count): the ring dims until it goes on. */
    @Override
    public void onCountPaused() {
        ring.setAlpha(0.5f);
    }

    @Override
    public void showTip(String text) {
        removeCallbacks(hideTip);
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
        postDelayed(hideTip, TIP_MILLIS);
    }

    @Override
    public void onViewHidden() {
        removeCallbacks(hideTip);
        tipView.setVisibility(GONE);
    }

    @Override
    public boolean isViewVisible() {
        return isShown();
    }
}
