/*
 * Resets a forgotten password on one screen: the user enters a phone number, passes a captcha
 * check and gets an SMS code, then submits phone, code and new password. One text watcher on all
 * three fields re-checks after every edit whether the send-code and next-step buttons are enabled.
 * Tapping send-code runs CaptchaVerifier; its verified ticket triggers the SMS request, and a
 * successful send starts the countdown on the send view. A successful reset saves the returned
 * user into UserSession and routes to the main screen. Views must be bound before onCreate reads
 * the bundle, and LoginApi must exist before the presenters are built.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.client.ServiceProvider;
import com.yixia.base.net.client.ServiceProviders;
import com.yixia.base.net.exception.ApiException;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.bean.user.bean.SendCaptchaInfo;
import com.yixia.bridge.login.LoginRouterService;
import com.yixia.mpuser.R;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.PhoneValidator;
import com.yixia.videoeditor.user.login.core.UserSession;
import com.yixia.videoeditor.user.login.core.captcha.SendCaptchaPresenter;
import com.yixia.videoeditor.user.login.core.captcha.SmsCodeReader;
import com.yixia.videoeditor.user.login.core.phone.ResetPasswordPresenter;
import com.yixia.videoeditor.user.login.core.verify.CaptchaVerifier;
import com.yixia.widget.toast.ToastUtil;

/**
 * 找回密码
 */
public class FindPwdActivity extends BaseTitleBarActivity {

    private EditText phoneEditText;
    private EditText passwordEditText;
    private EditText captchaEditText;

    /**
     * Send-code button; the watcher also reads its countdown state, so a running countdown keeps
     * it disabled even for a valid phone.
     */
    private SendCaptchaTextView sendCaptchaView;
    private TextView nextStepView;

    private ProgressDialog progressDialog;

    private ServiceProvider serviceProvider;
    private LoginApi loginApi;

    private ResetPasswordPresenter findPwdPresenter;
    private SendCaptchaPresenter sendCaptchaPresenter;
    private CaptchaVerifier captchaPresenter;
    private SmsCodeReader smsCodeReader;

    /**
     * Phone number taken from the RouterBundle extra, defaulting to an empty string, in which case
     * the phone field is left as it is.
     */
    private String phoneNumber;

    /**
     * Result of the SMS send request. Success starts the countdown. On failure the message is
     * toasted and the button re-enabled only for an ApiException with a non-empty message, so
     * other errors leave the button state unchanged.
     */
    private ApiCallback<String> captchaCallback = new ApiCallback<String>() {
        @Override
        public void onComplete(String s) throws Exception {
            onCaptchaSent(s);
        }

        public void onCaptchaSent(String text) throws Exception {
            sendCaptchaView.startCountDown();
        }

        @Override
        public void onFailed(Throwable tx) {
            super.onFailed(tx);
            if (tx != null && tx instanceof ApiException && StringUtils.isNotEmpty(((ApiException) tx).getMsg())) {
                ToastUtil.show(((ApiException) tx).getMsg());
                sendCaptchaView.setEnabled(true);
            }
        }
    };

    private CaptchaVerifier.CaptchaListener captchaListener = new CaptchaVerifier.CaptchaListener() {

        @Override
        public void onShow() {
        }

        @Override
        public void onClose() {
        }

        // Called with the ticket once the captcha check passes. It builds the SMS request with
        // that ticket as reqid, the current phone field and type 1. Nothing is sent while
        // sendCaptchaPresenter is still null.
        @Override
        public void onVerified(String ticket) {
            if (sendCaptchaPresenter != null) {
                SendCaptchaInfo data = new SendCaptchaInfo();
                data.setReqid(ticket);
                data.setPhone(getPhone());
                data.setType(1);
                sendCaptchaPresenter.sendCaptcha(data);
            }
        }

        @Override
        public void onFail() {
        }
    };

    /**
     * Outcome of the reset request; onStart shows the progress dialog and both success and failure
     * hide it again.
     */
    private ApiCallback<POUser> resetCallback = new ApiCallback<POUser>() {
        @Override
        public void onComplete(POUser user) throws Exception {
            onResetSuccess(user);
        }           // 重置成功

        @Override
        public void onStart() {
            showProgress();
        }

        public void onResetSuccess(POUser user) throws Exception {
            hideProgress();
            ToastUtil.showLong("重设密码成功");
            // The returned user is saved as the session before goToMain(true) routes away from
            // this screen.
            UserSession.save(user);
            YxRouter router = new YxRouter();
            LoginRouterService service = router.createRouterService(FindPwdActivity.this, LoginRouterService.class);
            service.goToMain(true);
        }

        @Override
        public void onFailed(Throwable throwable) {
            hideProgress();
            ToastUtil.showLong("重设密码失败");
        }
    };

    @Override
    protected int getTitleBarId() {
        return R.layout.mpuser_activity_findpwd_title_bar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_activity_findpwd;
    }


    /**
     * Runs after each edit in any of the three fields. Example: with a valid 11-digit phone, the
     * code "12345" keeps next-step disabled because the code needs at least 6 characters; "123456"
     * enables it, and when the password field is shown the trimmed password also needs at least 6
     * characters.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // While any watched view is still unbound, next-step is forced off and nothing else is
            // evaluated.
            if (null == phoneEditText || passwordEditText == null || captchaEditText == null || sendCaptchaView == null) {
                nextStepView.setEnabled(false);
                return;
            }

            String phone = phoneEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString().trim();
            String verifyCode = captchaEditText.getText().toString().trim();

            boolean canSendMessage = PhoneValidator.getInstance().isValid(phone) && !sendCaptchaView.isCountingDown();
            sendCaptchaView.setEnabled(canSendMessage);

            if (!PhoneValidator.getInstance().isValid(phone) || verifyCode.length() <= 5 || password == null) {
                nextStepView.setEnabled(false);
                return;
            }

            // 密码输入框不可见时，不需要检查密码长度
            if (!passwordEditText.isShown()) {
                nextStepView.setEnabled(true);
                return;
            }

            // Phone and code already passed the earlier check, so here only the password length
            // decides.
            if (PhoneValidator.getInstance().isValid(phone) && password.length() > 5 && verifyCode.length() > 5) {
                nextStepView.setEnabled(true);
            } else {
                nextStepView.setEnabled(false);
            }

        }
    };

    @Override
    protected void initView() {
        phoneEditText = this.findViewById(R.id.edit_phone);
        // Caps input at 11 characters; whether the number is valid is still decided by
        // PhoneValidator.
        phoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        passwordEditText = this.findViewById(R.id.edit_password);
        captchaEditText = this.findViewById(R.id.captcha);

        phoneEditText.addTextChangedListener(textWatcher);
        passwordEditText.addTextChangedListener(textWatcher);
        captchaEditText.addTextChangedListener(textWatcher);

        sendCaptchaView = this.findViewById(R.id.send_captcha);
        nextStepView = this.findViewById(R.id.tv_next_step);
        // Submits whatever the fields hold; the watcher is what keeps this button disabled until
        // the inputs pass its checks.
        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findPwdPresenter != null) {
                    PhoneInfoInput data = new PhoneInfoInput();
                    String phone = getPhone();
                    String captcha = getCaptcha();
                    String password = getPassword();
                    data.setPhone(phone);
                    data.setCaptcha(captcha);
                    data.setPassWord(password);

                    findPwdPresenter.resetPassword(data);
                }
            }
        });

        sendCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SMS is not requested here; it is sent only after the verifier reports a
                // ticket to captchaListener.onVerified.
                captchaPresenter.verify(getPhone());
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // phoneEditText must already be bound at this point, so initView has to have run during
        // super.onCreate.
        Bundle bundle = getIntent().getBundleExtra("RouterBundle");
        phoneNumber = bundle.getString("phoneNumber","");
        if(!StringUtils.isEmpty(phoneNumber)){
            phoneEditText.setText(phoneNumber);
        }
        // initServices has to come first because initPresenters hands loginApi to both presenters.
        initServices();
        initPresenters();
    }

    private void initPresenters() {
        findPwdPresenter = new ResetPasswordPresenter(loginApi, this, resetCallback);
        sendCaptchaPresenter = new SendCaptchaPresenter(loginApi, this, captchaCallback);
        captchaPresenter = new CaptchaVerifier(this);
        captchaPresenter.setListener(captchaListener);

        // Codes read from incoming SMS are written into the captcha field, which in turn fires the
        // text watcher.
        smsCodeReader = new SmsCodeReader(this);
        smsCodeReader.setListener(new SmsCodeReader.SmsCodeListener() {
            @Override
            public void onCodeReceived(String code) {
                if (captchaEditText != null) {
                    captchaEditText.setText(code);
                }
            }
        });
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    private void initServices() {
        serviceProvider = ServiceProviders.get();
        loginApi = serviceProvider.create(LoginApi.class);
    }


    /**
     * Trimmed the same way the watcher trims, so the value that was validated is the value that
     * gets sent.
     */
    public String getPhone() {
        return phoneEditText.getText().toString().trim();
    }

    public String getPassword() {
        return passwordEditText.getText().toString().trim();
    }

    public String getCaptcha() {
        return captchaEditText.getText().toString().trim();
    }

    /**
     * Skipped while the activity is finishing, so no dialog is opened on a closing window.
     */
    protected void showProgress() {
        if (progressDialog != null && !this.isFinishing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
