package com.yixia.videoeditor.user.login.core.captcha;

import android.content.Context;
import android.content.IntentFilter;

import com.yixia.videoeditor.user.login.chain.phone.captcha.receive.ReceiveCaptchaBroadcastReceiver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fills in the captcha from the short message the server sends: while a login or password screen is
 * open it listens for incoming messages, and a message that speaks of a 验证码 gives its code (the first
 * run of 4 to 6 digits) to the screen's listener. release() stops listening.
 */
public class SmsCodeReader implements com.yixia.videoeditor.user.login.core.captcha.SmsCodeListener {

    /** Gets the code read from a message. */
    public interface SmsCodeListener {
        void onCodeReceived(String code);
    }

    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private final Context context;
    private ReceiveCaptchaBroadcastReceiver receiver;
    private SmsCodeListener listener;

    public SmsCodeReader(Context context) {
        this.context = context;
        receiver = new ReceiveCaptchaBroadcastReceiver();
        receiver.setListener(this);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        context.registerReceiver(receiver, filter);
    }

    public void setListener(SmsCodeListener listener) {
        this.listener = listener;
    }

    /** The code in a captcha message, or null for any other message. */
    public static String readCode(String smsContent) {
        if (smsContent == null || !smsContent.contains("验证码")) {
            return null;
        }
        Matcher matcher = CODE.matcher(smsContent);
        return matcher.find() ? matcher.group(1) : null;
    }

    @Override
    public void onCodeReceived(String smsContent) {
        String code = readCode(smsContent);
        if (code != null && listener != null) {
            listener.onCodeReceived(code);
        }
    }

    public void release() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver.setListener(null);
            receiver = null;
        }
        listener = null;
    }
}
