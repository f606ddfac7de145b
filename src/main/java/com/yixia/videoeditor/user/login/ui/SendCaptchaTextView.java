/*
 * startCountDown disables the button and starts a one-minute timer that ticks each second. Each
 * tick shows the seconds left; at the end the original text returns and the button is enabled
 * again. timer is non-null only while a countdown runs, which isCountingDown reports. Detaching
 * the view cancels the timer.
 */
package com.yixia.videoeditor.user.login.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 获取验证码: the send-captcha button. After a captcha went out it counts down a minute ("59秒后重发"),
 * disabled, before it can send again.
 */
public class SendCaptchaTextView extends TextView {

    /**
     * 60000 ms in total, counted in ticks of 1000 ms.
     */
    static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private CountDownTimer timer;

    public SendCaptchaTextView(Context context) {
        super(context);
    }

    public SendCaptchaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendCaptchaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startCountDown() {
        // A restart cancels the running timer so two timers never write the text at once.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59998 ms left shows "59秒后重发".
                setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                // Cleared first, so isCountingDown is already false once the button is enabled.
                timer = null;
                setText("获取验证码");
                setEnabled(true);
            }
        };
        timer.start();
    }

    public boolean isCountingDown() {
        return timer != null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here skips onFinish, so the text and the disabled state stay as they were.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
