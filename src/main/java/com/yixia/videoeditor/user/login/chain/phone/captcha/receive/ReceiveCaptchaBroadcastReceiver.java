/*
 * Listens for broadcasts with the action android.provider.Telephony.SMS_RECEIVED. It rebuilds each
 * PDU in the "pdus" extra into an SmsMessage and hands that message's display body to the listener
 * given through setListener. The whole body is passed on, not an extracted code. If no listener is
 * set, messages are dropped.
 */
package com.yixia.videoeditor.user.login.chain.phone.captcha.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.yixia.videoeditor.user.login.core.captcha.SmsCodeListener;

/**
 * 接收短信广播，将短信内容交给监听者
 */
public class ReceiveCaptchaBroadcastReceiver extends BroadcastReceiver {

	public SmsCodeListener listener;

	public void setListener(SmsCodeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			// 接收由SMS传过来的数据
			Object[] pdusObj = (Object[]) intent.getExtras().get("pdus");
			// One broadcast can carry several PDUs, and each one is delivered separately, so a
			// listener may get several calls per broadcast.
			for (Object aPdusObj : pdusObj) {
				// 构建短信对象
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) aPdusObj);

				String smsContent = sms.getDisplayMessageBody();

				// 把短信内容交给监听者
				if (listener != null) {
					listener.onCodeReceived(smsContent);
				}
			}
		}

	}

}
