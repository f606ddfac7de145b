/*
 * Non-cancelable dialog fragment showing a banner ad and a countdown, reporting to a
 * CountdownListener when the countdown ends or the action button is tapped. A CountdownHandler on
 * the main looper posts a tick each second, and each tick raises remainingSeconds until it reaches
 * showTimeSeconds, read from reader preferences with a floor of 3. Ticks stop in onPause and
 * restart in onResume; if the ad was clicked meanwhile, resuming ends the countdown at once.
 */
package reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import annotation.NonNull;
import annotation.Nullable;

import java.lang.ref.WeakReference;

import app.topic.presenter.AdController;
import app.topic.presenter.BannerAdLoader;

import app.prefs4.ReaderSp;

import tv.yixia.bb.readerkit.R;

/*
带广告的倒计时弹窗，倒计时结束后通知外面。
 */
public class RewardAdDialog extends DialogFragment implements View.OnClickListener, AdController.AdListener {
    public static final int MSG_TICK = 1;
    public TextView countdownView;
    public FrameLayout adArea;
    public CountdownHandler handler;
    public CountdownListener listener;
    //默认展示15秒，可由配置调整，最少3秒。
    public static int showTimeSeconds = 15;
    /**
     * -1 means no countdown is running; startCountdown sets 0, stopCountdown restores -1, and
     * onResume acts only when it is 0 or more.
     */
    public int remainingSeconds = -1;
    public AdController adController;
    /**
     * Set by onAdEvent on an ad click and read in onResume to end the countdown early.
     */
    public boolean adClicked;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        handler = new CountdownHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kd_reader_dialog_with_ad, container, false);
        countdownView = (TextView) view.findViewById(R.id.id_dialog_title);
        adArea = (FrameLayout) view.findViewById(R.id.id_dialog_ad_area);
        adController = new BannerAdLoader(getActivity(), adArea);
        adController.setAdListener(this);

        showTimeSeconds = ReaderSp.getInstance().getInt("banner_ad_show_time", 15);
        // Stored values below 3 are raised to 3, so a stored 1 gives a 3-second countdown; the
        // field is static, so all instances share the last value read.
        showTimeSeconds = Math.max(showTimeSeconds, 3);

        TextView tipView = view.findViewById(R.id.id_dialog_action_btn);
        tipView.setOnClickListener(this);
        // Free time in seconds, shown as minutes and seconds: 90 gives 1分钟30秒, 900 gives 15分钟, and
        // 0 gives an empty string.
        int seconds = ReaderSp.getInstance().getInt("free_ad_seconds", 15 * 60);
        StringBuilder builder = new StringBuilder();
        int temp = seconds / 60;
        if (temp > 0) {
            builder.append(temp).append("分钟");
        }
        temp = seconds % 60;
        if (temp != 0) {
            builder.append(temp).append("秒");
        }
        tipView.setText(getString(R.string.kd_reader_ad_watch_free_time_tip, builder.toString()));
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The countdown starts at the same time as the ad load and does not wait for the ad to
        // appear.
        adController.loadAd("");

        startCountdown();
    }

    private void startCountdown() {
        // The full showTimeSeconds is shown first; the first tick arrives one second later.
        remainingSeconds = 0;
        updateCountdownText();
        handler.sendEmptyMessageDelayed(MSG_TICK, 1000L);
    }


    //倒计时结束，告知外面
    private void stopCountdown() {
        // Reset before the callback so later onResume calls do not restart the ticks.
        remainingSeconds = -1;
        if (listener != null) {
            listener.onCountdownFinished();
        }
    }

    private void updateCountdownText() {
        // Shows seconds left: with 15 total and 4 ticks done it shows 11.
        countdownView.setText(getString(R.string.kd_reader_ad_wait_count_down, showTimeSeconds - remainingSeconds));
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_dialog_action_btn) {
            //交给外面处理按钮点击。
            if (listener != null) {
                listener.onActionClicked();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending ticks so none fire after the view is gone, since a tick updates
        // countdownView.
        handler.removeCallbacksAndMessages(null);
        listener = null;
        adController = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (remainingSeconds >= 0) {
            if (adClicked) {
                //点击过广告，直接结束倒计时。
                stopCountdown();
            } else {
                // Removing first keeps one queued tick at most, so the countdown never runs at two
                // ticks per second.
                handler.removeMessages(MSG_TICK);
                handler.sendEmptyMessageDelayed(MSG_TICK, 1000L);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Time spent paused does not count toward the countdown.
        handler.removeMessages(MSG_TICK);
    }

    @Override
    public void onAdEvent(String event) {
        // Only the onAdClick event matters; every other ad event is ignored.
        if (TextUtils.equals(event, "onAdClick")) {
            adClicked = true;
        }
    }

    /**
     * Holds the dialog weakly so queued ticks do not keep a dismissed dialog alive; ticks arriving
     * after it is collected are dropped.
     */
    public static class CountdownHandler extends Handler {
        public WeakReference<RewardAdDialog> ownerRef;

        public CountdownHandler(RewardAdDialog owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RewardAdDialog owner = ownerRef.get();
            if (owner != null) {
                owner.handleMessageImpl(msg);
            }
        }
    }

    /**
     * With showTimeSeconds 3, ticks raise remainingSeconds to 1 and 2 showing 2 and 1, then the
     * tick reaching 3 calls stopCountdown instead of updating the text and posts no further tick.
     */
    private void handleMessageImpl(Message msg) {
        if (msg.what == MSG_TICK) {
            remainingSeconds++;
            if (remainingSeconds <= showTimeSeconds) {
                if (remainingSeconds == showTimeSeconds) {
                    stopCountdown();
                } else {
                    updateCountdownText();
                    handler.sendEmptyMessageDelayed(MSG_TICK, 1000L);
                }
            }
        }
    }

    /**
     * Both callbacks run on the main thread: the finish from a tick or onResume, the action from
     * the button click.
     */
    public interface CountdownListener {
        void onCountdownFinished();

        void onActionClicked();
    }


}
