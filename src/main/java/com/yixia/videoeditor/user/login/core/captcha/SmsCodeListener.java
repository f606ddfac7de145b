package com.yixia.videoeditor.user.login.core.captcha;

/**
 * Hears the text of each short message that arrives (ReceiveCaptchaBroadcastReceiver hands it on).
 */
public interface SmsCodeListener {
    void onCodeReceived(String smsContent);
}
