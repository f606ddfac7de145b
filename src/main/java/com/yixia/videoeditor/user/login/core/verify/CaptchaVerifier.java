package com.yixia.videoeditor.user.login.core.verify;

import android.content.Context;

import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.client.ServiceProviders;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.PhoneValidator;

/**
 * The human check before a captcha is texted: for a valid phone the account server hands out a ticket
 * (onShow while it is asked, onClose when it answered), and onVerified gets the ticket; an invalid phone
 * or a refusal ends in onFail.
 */
public class CaptchaVerifier {

    public interface CaptchaListener {
        void onShow();

        void onClose();

        void onVerified(String ticket);

        void onFail();
    }

    private final Context context;
    private CaptchaListener listener;

    public CaptchaVerifier(Context context) {
        this.context = context;
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public void verify(String phone) {
        if (listener == null) {
            return;
        }
        if (!PhoneValidator.getInstance().isValid(phone)) {
            listener.onFail();
            return;
        }
        listener.onShow();
        ServiceProviders.get().create(LoginApi.class).captchaTicket(phone).enqueue(new ApiCallback<String>() {
            @Override
            public void onComplete(String ticket) throws Exception {
                listener.onClose();
                listener.onVerified(ticket);
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                listener.onClose();
                listener.onFail();
            }
        });
    }
}
