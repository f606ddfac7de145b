/*
 * A TextView that works as a verification-code send button with four display states set through
 * setStatus, plus a one-second countdown run by a Handler. Clicks go to an OnSendListener, and the
 * view never changes its own state on click. startCountdown sets the length, enters the counting
 * state and schedules the first tick. Each tick relabels the view until zero, then switches to the
 * resend state. Detaching from the window drops any pending tick.
 */
package video.yixia.tv.bbuser.adolescent.forget_password;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbuser.R;

public class VercodeSendView extends TextView {

    public static final int STATUS_COUNTING = 3;

    public static final int STATUS_IDLE = 1;

    public static final int STATUS_RESEND = 4;

    public static final int STATUS_SENDING = 2;

    /**
     * Because this field is static, calling startCountdown on one instance changes the reset value
     * that every instance uses.
     */
    private static int countdownSeconds = 60;

    int remainingSeconds = countdownSeconds;

    /**
     * A message with what -1 is one tick. Example: startCountdown(3) shows "2s", then "1s", and at
     * zero the text is replaced at once by the resend label and remainingSeconds is set back to 3.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == -1) {
                remainingSeconds--;
                setEnabled(false);
                setText(remainingSeconds + "s");
                if (remainingSeconds == 0) {
                    remainingSeconds = countdownSeconds;
                    setStatus(VercodeSendView.STATUS_RESEND);
                } else {
                    countdownHandler.sendEmptyMessageDelayed(-1, 1000);
                }
            }
        }
    };

    private OnSendListener sendListener;

    private int status = STATUS_IDLE;

    public VercodeSendView(Context context) {
        super(context);
        initView();
    }

    public VercodeSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VercodeSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /** Marks an int that holds one of the STATUS_ constants. */
    public static @interface Status {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing pending ticks stops the handler from updating a view that has left the window.
        countdownHandler.removeMessages(-1);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setTextColor(getResources().getColor(R.color.color_FD415F));
        } else {
            // The disabled colour is applied through SkinManager rather than set directly.
            SkinManager.with(this).addViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel)
                    .applySkin(false);
        }
    }

    public void setOnSendListener(OnSendListener listener) {
        sendListener = listener;
    }

    /**
     * STATUS_COUNTING leaves remainingSeconds and the text unchanged so the handler can drive
     * them. The other states reset remainingSeconds to countdownSeconds.
     */
    public void setStatus(@Status int autoStatus) {
        status = autoStatus;
        switch (status) {
            case STATUS_IDLE:
                remainingSeconds = countdownSeconds;
                setText("获取验证码");
                setEnabled(true);
                break;
            case STATUS_SENDING:
                remainingSeconds = countdownSeconds;
                setText("发送中…");
                setEnabled(false);
                break;
            case STATUS_COUNTING:
                setEnabled(false);
                break;
            case STATUS_RESEND:
                remainingSeconds = countdownSeconds;
                setText("重新获取");
                setEnabled(true);
                break;
            default:
                break;
        }
    }

    public void initView() {
        setEnabled(true);
        setText("获取验证码");
        // Android does not deliver clicks to a disabled view, so no clicks arrive during sending
        // or counting.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sendListener != null) {
                    sendListener.onSendClick();
                }
            }
        });
    }

    public void startCountdown(int seconds) {
        // remainingSeconds starts from the requested seconds.
        countdownSeconds = seconds;
        remainingSeconds = seconds;
        setStatus(STATUS_COUNTING);
        // The first tick is one second away. Until it fires, the view keeps its previous text,
        // such as the sending label.
        countdownHandler.sendEmptyMessageDelayed(-1, 1000);
    }

    public interface OnSendListener {

        void onSendClick();
    }
}
