/*
 * Builds a vertical stack in code: the main title, a centred row of icon and sub title, and a
 * countdown label that stays hidden until a countdown starts. The type only decides whether the
 * icon shows. startCountdown runs a one-second CountDownTimer that writes the remaining seconds
 * into the label. stopCountdown, a tap on the label and detaching from the window all cancel it
 * and hide the label, and the tap then tells the cancel listener.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The big round button of a game's prepare and result pages: a main title and a sub title with an
 * icon (the price of a round). Type 4 is the auto-start button: it counts down (ms) and can be
 * cancelled with a tap on its countdown.
 */
public class BigRoundButton extends LinearLayout {

    public interface OnCountdownCancelListener {
        void onCountdownCancel();
    }

    public static final int TYPE_COIN = 0;
    public static final int TYPE_INVITE = 1;
    public static final int TYPE_NO_ICON = 2;
    public static final int TYPE_COUNTDOWN = 4;

    public final TextView mainTitleView;
    public final LinearLayout subRow;
    public final ImageView subIconView;
    public final TextView subTitleView;
    public final TextView countdownView;
    public int type;
    public CountDownTimer timer;
    public OnCountdownCancelListener cancelListener;

    public BigRoundButton(Context context) {
        this(context, null);
    }

    public BigRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mainTitleView = new TextView(context);
        subRow = new LinearLayout(context);
        subRow.setGravity(Gravity.CENTER);
        subIconView = new ImageView(context);
        subTitleView = new TextView(context);
        countdownView = new TextView(context);
        subRow.addView(subIconView);
        subRow.addView(subTitleView);
        addView(mainTitleView);
        addView(subRow);
        addView(countdownView);
        countdownView.setVisibility(GONE);
        countdownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops before notifying, so the listener sees the countdown already cancelled and
                // hidden.
                stopCountdown();
                if (cancelListener != null) {
                    cancelListener.onCountdownCancel();
                }
            }
        });
    }

    public void setType(int type) {
        this.type = type;
        // Only TYPE_NO_ICON and TYPE_INVITE hide the icon; TYPE_COIN, TYPE_COUNTDOWN and any other
        // value show it.
        subIconView.setVisibility(type == TYPE_NO_ICON || type == TYPE_INVITE ? GONE : VISIBLE);
    }

    public void setMainTitle(String title) {
        mainTitleView.setText(title);
    }

    public void setSubTitle(String title) {
        subTitleView.setText(title);
    }

    public void setSubIcon(int resId) {
        subIconView.setImageResource(resId);
    }

    public void setOnCountdownCancelClicked(OnCountdownCancelListener listener) {
        this.cancelListener = listener;
    }

    public void startCountdown(long millis) {
        // Cancels any running timer first, so a second call replaces the countdown rather than
        // leaving two timers writing the same label.
        stopCountdown();
        countdownView.setVisibility(VISIBLE);
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 2500 ms left shows 3, and 1000 ms shows 1.
                countdownView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // The label stays visible showing 0 when time runs out; only stopCountdown hides
                // it.
                countdownView.setText("0");
            }
        };
        timer.start();
    }

    public void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countdownView.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer so it does not keep ticking into a view that is no longer on screen.
        stopCountdown();
        super.onDetachedFromWindow();
    }
}
