/*
 * Signs a user in either with a phone number plus SMS code or through WeChat, QQ or Weibo. The
 * send-code view runs CaptchaVerifier, and a verified check sends an SMS request carrying the
 * phone. Phone, WeChat and QQ logins share loginCallback, whose third-party flag is set before
 * each request; Weibo has its own callback. After success, a user without a school goes to
 * ProfileModifyActivity, otherwise the activity finishes. QQ and Weibo results arrive through
 * onActivityResult; the WeChat helper's receiver is registered in initPresenters and unregistered
 * in onDestroy.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.yixia.base.net.client.ApiCallback;
import com.yixia.base.net.client.ServiceProvider;
import com.yixia.base.net.client.ServiceProviders;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.util.DebugUtil;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.bean.PhoneInfoInput;
import com.yixia.bean.user.bean.SendCaptchaNewInfo;
import com.yixia.bridge.login.LoginRouterService;
import com.yixia.mpuser.R;
import com.yixia.router.router.YxRouter;
import com.yixia.video.videoeditor.ui.BaseTitleBarActivity;
import com.yixia.videoeditor.user.login.api.LoginApi;
import com.yixia.videoeditor.user.login.core.LoginCallback;
import com.yixia.videoeditor.user.login.core.PhoneValidator;
import com.yixia.videoeditor.user.login.core.ThirdPartyManager;
import com.yixia.videoeditor.user.login.core.WeiboLoginCallback;
import com.yixia.videoeditor.user.login.core.captcha.SendCaptchaNewPresenter;
import com.yixia.videoeditor.user.login.core.captcha.SmsCodeReader;
import com.yixia.videoeditor.user.login.core.phone.PhoneAccountPresenter;
import com.yixia.videoeditor.user.login.core.phone.PhoneLoginPresenter;
import com.yixia.videoeditor.user.login.core.qq.QQLoginHelper;
import com.yixia.videoeditor.user.login.core.verify.CaptchaVerifier;
import com.yixia.videoeditor.user.login.core.wechat.WechatLoginHelper;
import com.yixia.videoeditor.user.login.core.weibo.WeiboLoginHelper;
import com.yixia.videoeditor.user.mine.ui.ProfileModifyActivity;
import com.yixia.videoeditor.user.setting.ui.webview.WebViewActivity;
import com.yixia.widget.toast.ToastUtil;

/**
 * 登录页面
 */

public class LoginActivity extends BaseTitleBarActivity implements View.OnClickListener {

    //views
    private ImageView backButton;
    private ImageView wechatLoginButton;
    private ImageView qqLoginButton;
    private ImageView weiboLoginButton;
    private TextView loginButton;
    private EditText phoneEditText;
    private EditText captchaEditText;
    /**
     * Send-code button; its enabled state depends on phone validity and on whether its countdown
     * is running.
     */
    private SendCaptchaTextView sendCaptchaView;
    /**
     * Container of the code field; updateCaptchaState makes it visible.
     */
    private View captchaLayout;

    //progress dialogs
    private ProgressDialog progressDialog;
    /**
     * Hand-off dialog shown before WeChat or QQ login; the callbacks' onStart swaps it for
     * progressDialog.
     */
    private ProgressDialog thirdPartyProgressDialog;

    //services
    private ServiceProvider serviceProvider;
    private LoginApi loginApi;

    //presenters
    private PhoneLoginPresenter loginPresenter;
    private SendCaptchaNewPresenter sendCaptchaNewPresenter;
    private PhoneAccountPresenter accountPresenter;
    private SmsCodeReader smsCodeReader;
    private ThirdPartyManager thirdPartyManager;
    private QQLoginHelper qqLoginHelper;
    private WechatLoginHelper wechatLoginHelper;
    private WeiboLoginHelper weiboLoginHelper;
    private CaptchaVerifier captchaPresenter;

    /**
     * Result of the SMS request: success starts the countdown; the message is toasted and the
     * button re-enabled only for an ApiException with a non-empty message.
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

        // Runs once the captcha check passes and sends the SMS request built from the current
        // phone field alone; nothing happens while the presenter is null.
        @Override
        public void onVerified(String ticket) {
            if (sendCaptchaNewPresenter != null) {
                SendCaptchaNewInfo data = new SendCaptchaNewInfo();
                data.setPhone(getPhone());
                sendCaptchaNewPresenter.sendCaptcha(data);
            }
        }

        @Override
        public void onFail() {
        }
    };


    /**
     * One instance serves phone, WeChat and QQ login, so setThirdParty is called before each
     * request. onLoginSuccess forwards isThirdParty() to the profile form.
     */
    private ApiCallback<POUser> loginCallback = new LoginCallback() {

        @Override
        public void onComplete(POUser POUser) throws Exception {
            onLoginSuccess(POUser);
        }            // 登录成功

        // Once the server request starts, the third-party hand-off dialog is replaced by the
        // general loading dialog.
        @Override
        public void onStart() {
            hideThirdPartyDialog();
            showLoadingDialog();
        }

        @Override
        public void onLoginSuccess(POUser POUser) throws Exception {
            super.onLoginSuccess(POUser);
            hideLoadingDialog();
            // 学校为空时需要完善资料
            if (StringUtils.isEmpty(POUser.getSchool())) {
                // isThirdParty() is forwarded as the isThridParty extra. The login screen is not
                // finished on this branch, only when a school is set.
                Intent intent = new Intent(LoginActivity.this, ProfileModifyActivity.class);
                boolean isRethird = isThirdParty();
                intent.putExtra("isRegisterProfile", true);
                intent.putExtra("isThridParty", isRethird);
                startActivity(intent);
            } else {
                closeActivity();
            }
        }

        @Override
        public void onFailed(Throwable tx) {
            // Status -111 closes only the hand-off dialog, with no toast and without hiding
            // progressDialog. Every other failure hides the loading dialog and toasts the server
            // message, or a generic text when the error has none.
            if (tx instanceof ApiException && ((ApiException) tx).getStatus() == -111) {
                hideThirdPartyDialog();
            } else {
                hideLoadingDialog();
                if (tx != null && tx instanceof ApiException && StringUtils.isNotEmpty(((ApiException) tx).getMsg())) {
                    ToastUtil.showLong(((ApiException) tx).getMsg());
                } else {
                    ToastUtil.showLong("登录发生异常");
                }
            }
        }
    };

    /**
     * Weibo variant with the same success and failure handling, except that the profile form
     * always receives isThridParty true.
     */
    private ApiCallback<POUser> weiboCallback = new WeiboLoginCallback() {
        @Override
        public void onComplete(POUser POUser) throws Exception {
            onLoginSuccess(POUser);
        }

        @Override
        public void onStart() {
            hideThirdPartyDialog();
            showLoadingDialog();
        }

        @Override
        public void onLoginSuccess(POUser POUser) throws Exception {
            super.onLoginSuccess(POUser);
            hideLoadingDialog();
            // 学校为空时需要完善资料
            if (StringUtils.isEmpty(POUser.getSchool())) {
                Intent i = new Intent(LoginActivity.this, ProfileModifyActivity.class);
                i.putExtra("isRegisterProfile", true);
                i.putExtra("isThridParty", true);
                startActivity(i);
            } else {
                closeActivity();
            }
        }

        @Override
        public void onFailed(Throwable tx) {
            if (tx instanceof ApiException && ((ApiException) tx).getStatus() == -111) {
                hideThirdPartyDialog();
            } else {
                hideLoadingDialog();
                if (tx != null && tx instanceof ApiException && StringUtils.isNotEmpty(((ApiException) tx).getMsg())) {
                    ToastUtil.showLong(((ApiException) tx).getMsg());
                } else {
                    ToastUtil.showLong("登录发生异常");
                }
            }
        }
    };

    /**
     * Watches only the phone field: login is enabled solely by phone validity, and send-code
     * additionally needs no countdown running; the code field is not consulted.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (null != phoneEditText) {
                String phone = phoneEditText.getText().toString().trim();

                boolean canSendMessage = PhoneValidator.getInstance().isValid(phone)
                        && !sendCaptchaView.isCountingDown();
                sendCaptchaView.setEnabled(canSendMessage);

                if (PhoneValidator.getInstance().isValid(phone)) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            } else {
                loginButton.setEnabled(false);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.mpuser_daliy_login;
    }

    @Override
    protected int getTitleBarId() {
        return R.layout.mpuser_daily_login_title_bar;
    }

    /**
     * Order matters: the views have to be bound before bindClickListeners runs, and initNetwork
     * must precede initPresenters because every helper and presenter receives loginApi.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initThirdParty();
        initNetwork();
        initPresenters();
        bindClickListeners();

        // Dialogs are created last; the show and hide helpers check for null before touching them.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
        thirdPartyProgressDialog = new ProgressDialog(this);
        thirdPartyProgressDialog.setMessage("正在跳转第三方登录");
    }

    private void initPresenters() {
        qqLoginHelper = new QQLoginHelper(loginApi, this);
        wechatLoginHelper = new WechatLoginHelper(loginApi, this);
        weiboLoginHelper = new WeiboLoginHelper(loginApi, this);
        accountPresenter = new PhoneAccountPresenter(loginApi, this);
        loginPresenter = new PhoneLoginPresenter(loginApi, this);
        sendCaptchaNewPresenter = new SendCaptchaNewPresenter(loginApi, this, captchaCallback);
        captchaPresenter = new CaptchaVerifier(this);
        captchaPresenter.setListener(captchaListener);
        // Registers the WeChat helper's receiver with its filter; onDestroy unregisters it.
        registerReceiver(wechatLoginHelper.getReceiver(), wechatLoginHelper.getIntentFilter());

        smsCodeReader = new SmsCodeReader(this);
        smsCodeReader.setListener(new SmsCodeReader.SmsCodeListener() {
            @Override
            public void onCodeReceived(String code) {
                // Writes a code read from SMS into the field; there is no null check, so this
                // relies on initView having bound captchaEditText.
                captchaEditText.setText(code);
            }
        });
    }

    private void initNetwork() {
        serviceProvider = ServiceProviders.get();
        loginApi = ServiceProviders.get().create(LoginApi.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A router bundle with killSelf true closes the running instance; any other new intent is
        // ignored and getIntent() keeps returning the old one.
        Bundle bundle = intent.getBundleExtra("RouterBundle");
        if (bundle != null) {
            if (bundle.getBoolean("killSelf", false)) {
                finish();
            }
        }
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        loginButton = (TextView) findViewById(R.id.tv_login);
        sendCaptchaView = (SendCaptchaTextView) findViewById(R.id.send_captcha);
        captchaLayout = findViewById(R.id.ll_captcha);
        // Login starts disabled until the phone watcher sees a valid number.
        loginButton.setEnabled(false);
        wechatLoginButton = (ImageView) findViewById(R.id.iv_wechat_login);
        qqLoginButton = (ImageView) findViewById(R.id.iv_qq_login);
        weiboLoginButton = (ImageView) findViewById(R.id.iv_weibo_login);
        captchaEditText = (EditText) findViewById(R.id.captcha);
        phoneEditText = (EditText) findViewById(R.id.phone_textview);

        //最多只能输入11个字符
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(11);
        phoneEditText.setFilters(filters);

        // Sets up the send-code button for whatever phone is already in the field, before the
        // watcher is attached.
        updateCaptchaState();

        phoneEditText.addTextChangedListener(phoneTextWatcher);
    }

    private void initThirdParty() {
        thirdPartyManager = ThirdPartyManager.getInstance(LoginActivity.this);
        thirdPartyManager.init(LoginActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Teardown releases the network provider, the WeChat receiver, both dialogs and the SMS
        // reader before the base class runs.
        if (serviceProvider != null) {
            serviceProvider.release();
        }

        // unregisterReceiver throws if the receiver is not registered, so any failure here is
        // swallowed.
        try {
            if (wechatLoginHelper != null) {
                unregisterReceiver(wechatLoginHelper.getReceiver());
            }
        } catch (Exception ex) {
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (thirdPartyProgressDialog != null) {
            thirdPartyProgressDialog.dismiss();
            thirdPartyProgressDialog = null;
        }

        if (smsCodeReader != null) {
            smsCodeReader.release();
        }

        super.onDestroy();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        weiboLoginButton.setOnClickListener(this);
        wechatLoginButton.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        sendCaptchaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captchaPresenter.verify(getPhone());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; back returns RESULT_CANCELED to the caller before finishing.
        int id = v.getId();

        if (id == R.id.iv_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.iv_wechat_login) {
            if (wechatLoginHelper != null) {
                showThirdPartyDialog();
                ((LoginCallback) loginCallback).setThirdParty(true);
                // The flag was set to third-party just before the helper starts, so a success is
                // reported as a third-party login.
                wechatLoginHelper.login(loginCallback);
            }
        } else if (id == R.id.iv_qq_login) {
            if (qqLoginHelper != null) {
                showThirdPartyDialog();
                ((LoginCallback) loginCallback).setThirdParty(true);
                qqLoginHelper.login(loginCallback);
            }
        } else if (id == R.id.agree_text_button) {
            WebViewActivity.start(this, this.getString(R.string.login_text_register_agree_url), "");
        } else if (id == R.id.tv_login) {
            ((LoginCallback) loginCallback).setThirdParty(false);
            // The flag was just cleared so that an earlier WeChat or QQ attempt does not carry
            // over into this phone login.
            if (loginPresenter != null) {
                PhoneInfoInput data = new PhoneInfoInput();
                String phone = getPhone();
                String code = getCaptcha();
                data.setCaptcha(code);
                data.setPhone(phone);
                loginPresenter.login(data, loginCallback);
            }
        } else if (id == R.id.tv_forget_password) {
            YxRouter router = new YxRouter();
            LoginRouterService service = router.createRouterService(this, LoginRouterService.class);
            // The typed phone (untrimmed) is passed only when it validates, otherwise an empty
            // string, so recovery is prefilled only with a usable number.
            service.startFindPassword(PhoneValidator.getInstance().isValid(phoneEditText.getText().toString()) ? phoneEditText.getText().toString() : "");
        } else if (id == R.id.iv_weibo_login) {
            if (weiboLoginHelper != null) {
                // Weibo login passes 0 with its own callback, and no hand-off dialog is shown
                // first.
                weiboLoginHelper.login(0, weiboCallback);
            }
        }
    }


    /**
     * Always makes the code section visible, and enables send-code only for a valid phone with no
     * countdown running.
     */
    private void updateCaptchaState() {
        captchaLayout.setVisibility(View.VISIBLE);
        sendCaptchaView.setEnabled(PhoneValidator.getInstance().isValid(getPhone()) && !sendCaptchaView.isCountingDown());
    }

    protected void closeActivity() {
        finish();
    }

    /**
     * Returns -10101 both when the intent is null and when it lacks loginFromType, so callers
     * cannot tell the two cases apart.
     */
    public static int getLoginFromType(Intent intent) {
        if (intent != null) {
            return intent.getIntExtra("loginFromType", -10101);
        } else {
            return -10101;
        }
    }

    //显示loading
    protected void showLoadingDialog() {
        // Showing is skipped while the activity is finishing, and any exception from the dialog is
        // swallowed; the other three dialog helpers follow the same pattern.
        try {
            if (progressDialog != null && !this.isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    //隐藏loading
    protected void hideLoadingDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }

    //显示第三方loading
    protected void showThirdPartyDialog() {
        try {
            if (thirdPartyProgressDialog != null && !this.isFinishing()) {
                thirdPartyProgressDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    //隐藏第三方loading
    protected void hideThirdPartyDialog() {
        try {
            if (thirdPartyProgressDialog != null && thirdPartyProgressDialog.isShowing()) {
                thirdPartyProgressDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 接收回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugUtil.log("LoginActivity onActivityResult requestCode:"
                + requestCode
                + ",resultCode:"
                + resultCode);
        // Routed by request code: 32973 goes to the Weibo helper's SSO handler; 11101 or 10102
        // hide the hand-off dialog and go to the Tencent SDK with the QQ helper's listener; 1000
        // or 1001 close this screen only on RESULT_OK; other codes are ignored.
        if (requestCode == 32973) {
            try {
                if (weiboLoginHelper != null) {
                    weiboLoginHelper.getSsoHandler().authorizeCallBack(requestCode, resultCode,
                            data);
                }
            } catch (Exception ex) {
            }

        } else if (requestCode == 11101
                || requestCode == 10102) {

            hideThirdPartyDialog();
            if (qqLoginHelper != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data,
                        qqLoginHelper.getUiListener());
            }

        } else if (requestCode == 1000) {
            switch (resultCode) {
                case RESULT_OK:
                    closeActivity();
                    break;
            }
        } else if (requestCode == 1001) {
            switch (resultCode) {
                case RESULT_OK:
                    closeActivity();
                    break;
            }
        }
    }

    /**
     * finish() delegates here, so finishing behaves exactly like the base implementation.
     */
    private void finishSuper() {
        super.finish();
    }

    @Override
    public void finish() {
        finishSuper();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getPhone() {
        return phoneEditText.getText().toString().trim();
    }

    public String getCaptcha() {
        return captchaEditText.getText().toString().trim();
    }

    @Override
    protected boolean enableTitleScroll() {
        return false;
    }

    @Override
    protected void onPause() {
        //离开页面时收起键盘
        this.hideKeyboard();
        super.onPause();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and some view in the window has
        // focus, using that view's window token.
        if (imm.isActive()) {
            View view = LoginActivity.this.getWindow().getCurrentFocus();
            if (view != null && imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
