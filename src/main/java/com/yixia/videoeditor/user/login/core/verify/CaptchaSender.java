package com.yixia.videoeditor.user.login.core.verify;

import android.content.Context;

import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.client.ServiceProviders;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.PhoneValidator;

/**
 * The human check before a bind-phone captcha: for a valid phone the account server hands out a request
 * id (onCaptchaStart while it is asked, onCaptchaEnd when it answered), which onReqIdReceived gets to
 * send the captcha with; an invalid phone or a refusal ends in onCaptchaError.
 */
public class CaptchaSender {

    public interface CaptchaListener {
        void onCaptchaStart();

        void onCaptchaEnd();

        void onReqIdReceived(String reqId);

        void onCaptchaError();
    }

    private final Context context;
    private CaptchaListener listener;

    public CaptchaSender(Context context) {
        this.context = context;
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void sendCaptcha(String phone) {
        if (listener == null) {
            return;
        }
        if (!PhoneValidator.getInstance().isValid(phone)) {
            listener.onCaptchaError();
            return;
        }
        listener.onCaptchaStart();
        ServiceProviders.get().create(LoginApi.class).captchaTicket(phone).enqueue(new ApiCallback<String>() {
            @Override
            public void onComplete(String reqId) throws Exception {
                listener.onCaptchaEnd();
                listener.onReqIdReceived(reqId);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                listener.onCaptchaEnd();
                listener.onCaptchaError();
            }
        });
    }
}
