/*
 * Shows a bar at the top of the screen while the device has no network and collapses it when the
 * network returns. While the view is attached it is registered on EventBus, and checkNetwork sets
 * its first state. Network change events call show or hide, and both go through animateTo, which
 * animates the layout height between 0 and expandedHeight over 100 ms and passes each height, plus
 * the AnimationSwitch offset, to innerViewListener. While the bar is open, a TipsHandler message
 * runs checkNetwork again after 4000 ms, and that call queues another check while the status stays
 * OFF. Tapping the bar opens Wi-Fi settings, and the close icon collapses it.
 */
package com.kg.v1.index;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AppContext;

import com.kg.v1.eventbus.NetworkChangedEvent;

import animation.AnimationSwitch;
import com.kg.v1.index.base.FeedTopInnerViewListener;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * 无网络的提示条,屏幕顶部
 */

public class NetworkTipsLayout extends RelativeLayout implements View.OnClickListener {
    public Views views;
    public View view;
    /**
     * Full open height, read from the network_tips_height dimension in initViews; it is the target
     * height for show and for checkNetwork when offline.
     */
    public float expandedHeight = 0;
    /**
     * The last height written by the animation listener; when a running animation is cancelled,
     * the next animation starts from this value instead of snapping.
     */
    public float currentHeight = 0;
    public ValueAnimator animator;
    public FeedTopInnerViewListener innerViewListener;
    public TipsHandler handler;
    /**
     * The what-code of the delayed re-check message; the same code is used to remove pending
     * checks before a new one is queued.
     */
    public int msgWhatCheckBeat = 1;
    /**
     * Set at the start of animateTo, so it reflects the target state rather than a finished
     * animation; show and hide use it to skip repeated requests.
     */
    public boolean isOpen = false;
    /**
     * When false, the height still animates but the bar is set INVISIBLE, so its space is reserved
     * without showing content.
     */
    public boolean expandEnable = true;

    public NetworkTipsLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public NetworkTipsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NetworkTipsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Holds the layout only weakly so a pending delayed message does not keep a detached view
     * alive; once the reference is cleared, the message is dropped.
     */
    public static class TipsHandler extends Handler {
        public WeakReference<NetworkTipsLayout> ref;

        public TipsHandler(NetworkTipsLayout networkTipsLayout) {
            ref = new WeakReference<>(networkTipsLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ref != null && ref.get() != null)
                ref.get().onCheckBeat(msg);
        }
    }

    private void initViews() {
        handler = new TipsHandler(this);
        view = LayoutInflater.from(getContext()).inflate(R.layout.kg_network_tips_layout, this, true);
        views = new Views(view);
        SkinManager.getInstance().applySkin(this, true);

        views.close.setOnClickListener(this);
        expandedHeight = getResources().getDimension(R.dimen.network_tips_height);

        // A tap anywhere on the bar except the close icon opens Wi-Fi settings; any exception from
        // that call is only printed.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.openWifiSetting(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing if the bar is already closed, so repeated "network enabled" events do not
     * restart the collapse.
     */
    public void hide() {
        if (!isOpen)
            return;
        animateTo(true, 0);
    }

    public void show() {
        if (isOpen)
            return;
        animateTo(false, expandedHeight);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // checkNetwork runs right after registering and sets the height directly, with no
        // animation, so the bar matches the current status as soon as it is attached.
        EventBus.getDefault().register(this);
        checkNetwork();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            animateTo(true, 0);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Pending checks are removed and the animator is dropped so nothing resizes or re-checks
        // this view after it leaves the window.
        handler.removeMessages(msgWhatCheckBeat);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangedEvent(NetworkChangedEvent event) {
        DebugLog.e("NetworkTipsLayout", "onNetworkChangedEvent=" + event.enable + " mOpenState=" + isOpen);
        if (event.enable)
            hide();
        else
            show();
    }

    public void setExpandEnable(boolean expandEnable) {
        this.expandEnable = expandEnable;
    }

    public void setFeedTopInnerViewListener(FeedTopInnerViewListener listener) {
        innerViewListener = listener;
    }

    /**
     * targetY is a height, not a position. Example: when closing an idle open bar of height 60,
     * currentHeight is reset to 60 and the animation runs 60→0. If an opening animation is
     * cancelled at 30, the close runs 30→0 instead.
     */
    private void animateTo(final boolean collapsing, float targetY) {
        try {
            if (DebugLog.isDebug())
                DebugLog.e("NetworkTipsLayout", "close=" + collapsing);
            isOpen = !collapsing;
            if (animator == null) {
                animator = new ValueAnimator();
            }
            // Cancelling keeps currentHeight at the interrupted value; only an idle animator
            // resets the start height to the fully open or fully closed value.
            if(animator.isRunning()) {
                animator.cancel();
            } else {
                currentHeight = collapsing ? expandedHeight : 0;
            }
            setVisibility(expandEnable ? VISIBLE : INVISIBLE);
            AnimationSwitch.setAnimationOpen(!collapsing);

            animator.setFloatValues(currentHeight, targetY);
            animator.setDuration(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated value into the layout height, which resizes
                    // the bar, and records it so a later interruption can resume from here.
                    float newHeight = (Float) animation.getAnimatedValue();
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    lp.height = (int) newHeight;
                    setLayoutParams(lp);
                    currentHeight = newHeight;
                    if (innerViewListener != null) {
                        innerViewListener.onNetworkTipsLayoutSizeChange(newHeight + AnimationSwitch.getAnimationOffset());
                    }
                }
            });
            animator.start();
            // Any queued re-check is removed; a new one is queued only when opening, so closing
            // stops the polling.
            handler.removeMessages(msgWhatCheckBeat);
            if(!collapsing) {
                // 一段时间后重新检查网络状态
                handler.sendEmptyMessageDelayed(msgWhatCheckBeat, 4000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current network status and sets the final state at once: OFF gives full height,
     * VISIBLE and open; any other status gives height 0, GONE and closed.
     */
    public void checkNetwork() {
        NetWorkTypeUtils.NetworkStatus network = NetWorkTypeUtils.getNetworkStatus(AppContext.getAppContext());
        if (network == NetWorkTypeUtils.NetworkStatus.OFF) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = (int) expandedHeight;
            setLayoutParams(lp);
            setVisibility(VISIBLE);
            isOpen = true;
        } else {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = 0;
            setLayoutParams(lp);
            setVisibility(GONE);
            isOpen = false;
        }
        // AnimationSwitch is told the bar is open exactly when the status is OFF, matching the
        // state set above.
        AnimationSwitch.setAnimationOpen(network == NetWorkTypeUtils.NetworkStatus.OFF);
        handler.removeMessages(msgWhatCheckBeat);
        // Queuing another check only while OFF keeps polling every 4000 ms until the network
        // returns or the view detaches.
        if (network == NetWorkTypeUtils.NetworkStatus.OFF && handler != null) {
            handler.sendEmptyMessageDelayed(msgWhatCheckBeat, 4000);
        }
    }

    /**
     * Messages with any other what-code are ignored.
     */
    private void onCheckBeat(Message msg) {
        if (msg == null) {
            return;
        }
        if (msg.what == msgWhatCheckBeat) {
            checkNetwork();
            if (DebugLog.isDebug())
                DebugLog.e("NetworkTipsLayout", "MSG_WHAT_CHECK_BEAT");
        }
    }

    /**
     * Holds the inflated child views looked up by id; close is the only one this class wires to a
     * listener.
     */
    public static class Views {
        public ImageView mark;
        public TextView msg;
        public ImageView close;

        public Views(View parent) {
            mark = (ImageView) parent.findViewById(R.id.iv_mark);
            msg = (TextView) parent.findViewById(R.id.tv_msg);
            close = (ImageView) parent.findViewById(R.id.iv_close);
        }
    }

}
