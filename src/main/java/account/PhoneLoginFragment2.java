/*
 * Drives a phone-number login screen that requests an SMS code and verifies it to log in, and also
 * starts WeChat, QQ and Weibo sign-in. Clicks arrive in onClick, which checks input and the
 * agreement checkbox before starting a network or social request. The request callbacks post MSG_
 * codes to mWorkerHandler, and handleMessageImpl turns those codes into dialog, toast, countdown
 * and finish steps. Shared fields carry state between these paths: phoneValid and verifyCodeValid
 * gate the login button, the error flags stop an error tip from being set twice, and lastSendTime
 * with countdownSeconds throttle resends. The static nested callbacks hold the fragment weakly and
 * drop results once it is gone or detached.
 */
package account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelteno.view.ErrorTipEdittext;

import app.AppContext;
import app.prefs.BoboConfig;
import app.login.ShareAvailability;
import app.login.ShareManager;
import app.login.SharingEvents;
import app.login.StatisticsHelper;
import app.social.ShareAuthResult;
import app.social.SocialAuthCallback;
import app.social.SocialLogin;
import app.toast.PromptHolder;
import app.user.PasswordValidator;
import app.user.UserHelper;
import app.user.UserProtocolController;

import dialog.LoadingDialog;

import base.BackHandledFragment;

import java.lang.ref.WeakReference;

import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.SocialException;
import video.yixia.tv.bbuser.UserFragmentActivity;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.bbuser.extra.UserParseUtils;
import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * @desc 手机号登录
 */

public class PhoneLoginFragment2 extends BackHandledFragment implements View.OnClickListener{

    /**
     * Also passed as the request tag to both UserProtocolController calls.
     */
    public static final String TAG = "PhoneLoginFragment";

    /**
     * Kept across onCreateView calls, so a second call reuses the inflated view and its listeners
     * instead of building them again.
     */
    public View rootView;
    public Context context;
    /** 返回箭头 */
    public ImageView backIcon;
    /** 关闭图标 */
    public ImageView closeIcon;
    public ErrorTipEdittext phoneInput;
    /** 验证码 */
    public View verifyLayout;
    public TextView sendVerifyButton;
    public ErrorTipEdittext verifyCodeInput;
    public TextView loginButton;
    /** 账号登录 */
    public TextView accountLoginTip;
    /** 协议 */
    public CheckBox agreementCheckBox;
    public ViewGroup agreementContainer;
    /** 第三方 */
    public View weixinLoginView;
    public View qqLoginView;
    public View sinaLoginView;

    public UserMainActivity activity;
    /** 是否展示返回图标 默认显示 */
    public boolean actionViewVisible = true;
    /** 在后台登录成功之后 跳转到账户展示中心页面 */
    public boolean goAccountMgrNext = false;
    public SocialLoginListener socialLoginListener;
    public PhoneLoginCallback loginCallback;

    /**
     * Holds the phone text as last read from phoneInput, either by sendVerifyCode or by a login
     * click.
     */
    public String phoneNumber;
    /**
     * Cleared before each SMS request and set only when the server answers with code U0022. The
     * MSG_SEND_CODE_FAIL handler reads it to choose between this text and the generic send-failure
     * toast.
     */
    public String errorMessage;
    /**
     * Wall-clock milliseconds of the last SMS request, and zero until the first one. It drives the
     * 60-second resend check and tells onCreateView to resume the countdown.
     */
    public long lastSendTime = 0;
    /**
     * Seconds shown on the send button. It is set to 59 when a code is sent and drops by one on
     * each MSG_COUNTDOWN.
     */
    public int countdownSeconds = 0;
    /**
     * Read from the INPUT_PHONE_NUM argument and written into phoneInput on every onResume when it
     * is non-empty.
     */
    public String presetPhone;

    /**
     * Set by phoneTextWatcher to true only when the phone text is exactly 11 characters. The login
     * click acts only when this and verifyCodeValid are both true.
     */
    public boolean phoneValid;
    /**
     * Set by verifyCodeTextWatcher to true only when the code text is exactly 4 characters.
     */
    public boolean verifyCodeValid;
    /** 表示输入的手机号码存在问题 */
    public boolean phoneInputError;
    /** 表示输入的验证码存在问题 */
    public boolean verifyCodeError;
    /**
     * At most one dialog exists at a time: showLoadingDialog creates one only while this is null,
     * and dismissDialog sets it back to null.
     */
    public LoadingDialog loadingDialog;
    /**
     * Message codes posted to mWorkerHandler by the click handlers and callbacks of this class,
     * and handled in handleMessageImpl.
     */
    public static final int MSG_SEND_CODE_SUCCESS = 1;
    public static final int MSG_SEND_CODE_FAIL = 2;
    public static final int MSG_COUNTDOWN = 3;
    public static final int MSG_LOGIN_SUCCESS = 4;
    public static final int MSG_LOGIN_FAIL = 5;
    public static final int MSG_THIRD_LOGIN_SUCCESS = 6;
    public static final int MSG_DISMISS_DIALOG = 7;
    public static final int MSG_SHOW_LOADING = 8;

    /**
     * On the first call, inflates and skins the layout and wires it up through initViews, reading
     * options from getArguments. On later calls, keeps the existing rootView and reads options
     * from getNewArguments instead. Either way, the arguments are applied before initData, so the
     * back icon's visibility reflects the newest arguments.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.context = getContext();
        this.activity = (UserMainActivity) getActivity();
        Bundle inputArgs;
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_v1_user_phone_login_fragment, container, false);
            SkinManager.getInstance().applySkin(rootView, true);
            inputArgs = getArguments();
            // UI 初始化
            initViews();
        } else {
            inputArgs = getNewArguments();
            // A code was sent earlier, so one tick is posted at once. If seconds remain, the
            // button resumes counting down; if none remain, the button text is reset.
            if (lastSendTime > 0) {
                mWorkerHandler.sendEmptyMessage(MSG_COUNTDOWN);
            }
        }
        // With no arguments, the fields keep their current values. Otherwise a missing key falls
        // back to its default; for example, an absent ACTION_VIEW_VISIBLE shows the back icon.
        if (inputArgs != null) {
            actionViewVisible = inputArgs.getBoolean("ACTION_VIEW_VISIBLE", true);
            goAccountMgrNext = inputArgs.getBoolean("ACTION_GO_ACCOUNT_MGR_NEXT", false);
            presetPhone = inputArgs.getString("INPUT_PHONE_NUM");
        }
        // 初始化数据
        initData();
        return rootView;
    }

    /**
     * Handles the MSG_ codes posted by this class's click handlers and callbacks, and carries out
     * their effects on the views and the host activity.
     */
    @Override
    public void handleMessageImpl(Message msg) {
        // Returns early when detached, because getString and getContext below need the fragment
        // attached to its activity.
        if (!isAdded()){
            return;
        }
        switch (msg.what) {
            case MSG_SHOW_LOADING:
                showLoadingDialog(getString(R.string.loading));
                break;
            case MSG_SEND_CODE_SUCCESS:
                // Counts from 59 with one tick per second. From 1 the next tick shows "0s", and
                // the tick after that restores the send label, so the button stays in its waiting
                // state for about 60 seconds.
                countdownSeconds = 59;
                sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(),R.color.poly_v2_text_color_sub));
                sendVerifyButton.setText(countdownSeconds + "s");
                mWorkerHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                dismissDialog();
                break;
            case MSG_SEND_CODE_FAIL:
                dismissDialog();
                // Offline is reported with the generic network toast in place of the server
                // message.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
                    PromptHolder.getInstance().showToastMessage(AppContext.getContext(), getString(R.string.kg_common_network_error));
                    return;
                }
                if(TextUtils.isEmpty(errorMessage)) {
                    PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_user_phone_captcha_send_fail_tip);
                } else {
                    PromptHolder.getInstance().showToastMessage(AppContext.getContext(), errorMessage);
                }
                break;
            case MSG_COUNTDOWN:
                // Each tick decrements the count and schedules the next tick, so the loop stops
                // once the count reaches zero.
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(),R.color.poly_v2_text_color_sub));
                    sendVerifyButton.setText(countdownSeconds + "s");
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                } else {
                    // Undoes the setSelected(true) applied when the send request succeeded, and
                    // restores the white colour and the send label.
                    sendVerifyButton.setSelected(false);
                    sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    sendVerifyButton.setText(getString(R.string.kg_user_phone_send_verify));
                }
                break;
            case MSG_LOGIN_SUCCESS:
                dismissDialog();
                // Only when the caller asked for it and the parsed user is active is the account
                // page opened with 8. The current activity then finishes either way.
                if (goAccountMgrNext && KgUserInfo.getInstance().isActive()) {
                    // 跳转到用户管理中心 并关闭当前页
                    UserFragmentActivity.start(getContext(), 8);
                }
                if(sendVerifyButton != null){
                    KeyboardUtils.hideKeyboard(AppContext.getContext(), sendVerifyButton);
                }
                activity.finish();
                break;
            case MSG_LOGIN_FAIL:
                dismissDialog();
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
                    PromptHolder.getInstance().showToastMessage(AppContext.getContext(), getString(R.string.kg_common_network_error));
                    return;
                }
                // A failed verification is shown as a code error: the tip is set, focus moves to
                // the code field, and verifyLayout is deactivated.
                verifyCodeInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
                verifyCodeInput.focusEdit();
                verifyLayout.setActivated(false);
                break;
            case MSG_THIRD_LOGIN_SUCCESS:
                // 第三方登录成功
                dismissDialog();
                // Follows the same steps as the phone login success, except that the keyboard is
                // not hidden first.
                if (goAccountMgrNext && KgUserInfo.getInstance().isActive()) {
                    // 跳转到用户管理中心 并关闭当前页
                    UserFragmentActivity.start(getContext(), 8);
                }
                activity.finish();
                break;
            case MSG_DISMISS_DIALOG:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Runs once for each inflated rootView. It finds the views, attaches this fragment as the
     * click listener, and installs the two text watchers.
     */
    private void initViews() {
        backIcon = rootView.findViewById(R.id.icon_action_back);
        closeIcon = rootView.findViewById(R.id.icon_action_close);
        closeIcon.setVisibility(View.VISIBLE);
        closeIcon.setImageResource(R.mipmap.kg_mine_setting_dmodel);
        phoneInput = rootView.findViewById(R.id.phone_num_input_et);
        verifyLayout = rootView.findViewById(R.id.phone_verify_layout);
        sendVerifyButton = rootView.findViewById(R.id.phone_send_verify);
        verifyCodeInput = rootView.findViewById(R.id.phone_verify_input_et);
        loginButton = rootView.findViewById(R.id.user_phone_login_tx);
        accountLoginTip = rootView.findViewById(R.id.user_phone_account_login_tip);
        agreementCheckBox = rootView.findViewById(R.id.user_sure);
        agreementContainer = rootView.findViewById(R.id.user_sure_container);
        // 第三方登录
        weixinLoginView = rootView.findViewById(R.id.third_login_weixin);
        qqLoginView = rootView.findViewById(R.id.third_login_qq);
        sinaLoginView = rootView.findViewById(R.id.third_login_sina);
        // 用户隐私政策
        rootView.findViewById(R.id.policy_btn).setOnClickListener(this);
        // WeChat is shown and clickable only when ShareAvailability allows it; otherwise the view
        // is hidden.
        if (ShareAvailability.isWechatShareEnabled()) {
            weixinLoginView.setVisibility(View.VISIBLE);
            weixinLoginView.setOnClickListener(this);
        } else {
            weixinLoginView.setVisibility(View.GONE);
        }

        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        sendVerifyButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountLoginTip.setOnClickListener(this);
        phoneInput.setTextChangeListener(phoneTextWatcher);
        verifyCodeInput.setTextChangeListener(verifyCodeTextWatcher);

        // 设置焦点在手机号输入框
        phoneInput.focusEdit();
        // The checkbox starts from the stored bobo.AGREENMENT_CHECKED flag, and is unchecked when
        // the flag is absent.
        agreementCheckBox.setChecked(BoboConfig.getInstance().getBoolean(
                "bobo.AGREENMENT_CHECKED", false));
    }

    /** 初始化数据 */
    private void initData() {
        // Runs on every onCreateView. verifyLayout starts activated, and the code-error paths
        // switch it off.
        backIcon.setVisibility(actionViewVisible ? View.VISIBLE : View.GONE);
        verifyLayout.setActivated(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, a non-empty preset replaces whatever the user has
        // typed into the phone field.
        if(!TextUtils.isEmpty(presetPhone)) {
            phoneInput.setText(presetPhone);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Creates both callbacks once for each fragment instance, before any click can hand them to
     * SocialLogin or UserHelper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        socialLoginListener = new SocialLoginListener(this);
        loginCallback = new PhoneLoginCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the verify field's listeners when the fragment is destroyed; the null check
        // covers a fragment whose view was never inflated.
        if(verifyCodeInput != null) {
            verifyCodeInput.clearListeners();
        }
    }

    /**
     * Dispatches on the view id. Each branch records a login way on the host activity (5 for back
     * and close, 2 for SMS and account login, 1 for WeChat, 3 for QQ, 4 for Weibo) and the
     * matching StatisticsHelper event.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.icon_action_back) {
            // 处理登录时记录渠道
            activity.setWay(5);
            KeyboardUtils.hideKeyboard(AppContext.getContext(), phoneInput);
            KeyboardUtils.hideKeyboard(AppContext.getContext(), verifyCodeInput);
            activity.onBackPressed();
        } else if (id == R.id.icon_action_close) {
            // 处理登录时记录渠道
            activity.setWay(5);
            ShareManager.getInstance().handleActivity(getActivity());
        } else if (id == R.id.phone_send_verify) {
            phoneInput.clearEditFocus();
            activity.setWay(2);
            // Moves focus to the code field before the request, so the user can type the code as
            // soon as it arrives.
            verifyCodeInput.requestFocus();
            sendVerifyCode();
        } else if (id == R.id.policy_btn) {
            agreementCheckBox.toggle();
        } else if (id == R.id.user_phone_login_tx) {
            // Acts only when both the phone and code lengths are right. The agreement is checked
            // after that, and trackLoginWay(1) is recorded whether or not a request was sent.
            if (verifyCodeValid && phoneValid) {
                phoneNumber = phoneInput.getText();
                if (!checkAgreementChecked()) {
                    return;
                }
                loginWithPhone(phoneNumber, verifyCodeInput.getText());
            }
            StatisticsHelper.trackLoginWay(1);
        } else if (id == R.id.user_phone_account_login_tip) {
            if (!checkAgreementChecked()) {
                return;
            }
            activity.setWay(2);
            // Replaces this fragment with PhoneLoginFragment in the host, and is also gated on the
            // agreement checkbox.
            activity.setContentFragment(PhoneLoginFragment.class, "account_login_fragment", null);
        } else if (id == R.id.third_login_weixin) {
            // If WeChat is missing, a toast is shown and the branch stops. Otherwise the agreement
            // must be checked before startWeixinLogin runs its own install and API checks.
            if (ShareAvailability.showWechatMissingToast()) {
                return;
            }
            if (!checkAgreementChecked()) {
                return;
            }
            startWeixinLogin();
            activity.setWay(1);
            StatisticsHelper.trackLoginWay(3);
        } else if (id == R.id.third_login_qq) {
            if (ShareAvailability.showQqMissingToast(getActivity())) {
                return;
            }
            activity.setWay(3);
            SocialLogin.getInstance(getActivity())
                    .loginQq(socialLoginListener);
            StatisticsHelper.trackLoginWay(4);
        } else if (id == R.id.third_login_sina) {
            StatisticsHelper.trackLoginWay(5);
            activity.setWay(4);
            SocialLogin.getInstance(getActivity()).loginWeibo(
                    socialLoginListener);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Either starts an SMS request for a valid phone or shows the phone error. Resends inside 60
     * seconds are refused with a toast.
     */
    private void sendVerifyCode() {
        StatisticsHelper.trackEvent("click_send_verification_code_for_phone_login");
        phoneNumber = phoneInput.getText();
        if (PasswordValidator.isValidPhone(phoneNumber)) {
            // Throttles by wall-clock time. Example: after a send at time t, a click at t+30000 ms
            // is refused, while one at t+61000 is allowed. With lastSendTime still 0, the
            // difference is the whole current time, so the first send always passes.
            if (System.currentTimeMillis() - lastSendTime > 0 && System.currentTimeMillis() - lastSendTime < 1 * 60 * 1000) {
                PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_user_phone_captcha_send_multiple_tip);
                StatisticsHelper.trackVerificationCodeFailure(getString(R.string.kg_user_phone_captcha_send_multiple_tip));
                return;
            }
            requestPhoneVerifyCode(phoneNumber);
        } else if (!phoneInputError) {
            phoneInputError = true;
            phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
            StatisticsHelper.trackVerificationCodeFailure(getString(R.string.kg_user_phone_error_tip));
        }
    }

    /** 请求短信验证码 */
    private void requestPhoneVerifyCode(String phoneNumber) {
        // The timestamp is taken before the request, so a send that fails still starts the
        // 60-second throttle.
        lastSendTime = System.currentTimeMillis();
        errorMessage = null;
        showLoadingDialog(getString(R.string.kg_user_phone_captcha_send_tip));
        UserProtocolController.sendSmsCode(phoneNumber, TAG, new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                if (!isAdded()) {
                    return;
                }
                JSONObject jsonObject = null;
                // An unparsable body leaves jsonObject null, which falls through to the failure
                // message below.
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                }
                if (jsonObject != null) {
                    // Counts as sent only when code is A0000, msg is ok and data.ret is 1. Every
                    // other response reaches the failure lines below.
                    if ("A0000".equals(jsonObject.optString("code")) && "ok".equals(jsonObject.optString("msg"))) {
                        JSONObject dataJSONObject = jsonObject.optJSONObject("data");
                        if (dataJSONObject.optInt("ret") == 1) {
                            if (verifyCodeInput != null) {
                                sendVerifyButton.setSelected(true);
                            }
                            mWorkerHandler.sendEmptyMessage(MSG_SEND_CODE_SUCCESS);
                            StatisticsHelper.trackEvent("send_verification_code_success_for_phone_login");
                            return;
                        }
                    } else if("U0022".equals(jsonObject.optString("code"))) {
                        errorMessage = getString(R.string.kg_user_phone_captcha_send_multiple_tip_3);
                        StatisticsHelper.trackVerificationCodeFailure(getString(R.string.kg_user_phone_captcha_send_multiple_tip_3));
                    }
                }
                // Reached by every response that did not return early as a success.
                StatisticsHelper.trackVerificationCodeFailure("service error");
                mWorkerHandler.sendEmptyMessage(MSG_SEND_CODE_FAIL);
            }

            @Override
            public void onFailure(NetException e) {
                if (!isAdded()) {
                    return;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e);
                }
                // Transport errors use the same failure message as rejected responses.
                mWorkerHandler.sendEmptyMessage(MSG_SEND_CODE_FAIL);
                StatisticsHelper.trackVerificationCodeFailure(e.getMessage());
            }
        });
    }


    /** 通过手机验证码登录 */
    private void loginWithPhone(final String phoneNumber, String verifyCode) {
        // Checks both values again with PasswordValidator before the request, because the watchers
        // only check lengths.
        if (!PasswordValidator.isValidPhone(phoneNumber)) {
            phoneInputError = true;
            phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
            phoneInput.focusEdit();
            return;
        }

        if (!PasswordValidator.isValidPin(verifyCode)) {
            verifyCodeError = true;
            verifyCodeInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
            verifyLayout.setActivated(false);
            verifyCodeInput.focusEdit();
            return;
        }

        showLoadingDialog(getString(R.string.loading));
        // The request is sent only after both checks pass. A response counts as a login only if,
        // after its JSON is parsed into KgUserInfo, the singleton reports itself active.
        UserProtocolController.verifyPhoneCode(phoneNumber, verifyCode, TAG, new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                if (!isAdded()) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                if (jsonObject != null) {
                    // Parses the response into the KgUserInfo singleton. Whether login succeeded
                    // is then read from that singleton, not from a response code.
                    UserParseUtils.parseUserInfoFromJson(jsonObject);
                    if (KgUserInfo.getInstance().isActive()) {
                        // Sends state 0 with the host's loginFrom when it is positive, and 42
                        // otherwise.
                        SharingEvents.dispatchSharingState(0,
                                activity != null && activity.loginFrom > 0 ? activity.loginFrom : 42);
                        mWorkerHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
                        UserProtocolController.syncGenderToServer();
                        return;
                    } else if (!TextUtils.isEmpty(KgUserInfo.getInstance().getWechatOpenId())) {
                        PromptHolder.getInstance().showToastMessage(AppContext.getContext(), KgUserInfo.getInstance().getWechatOpenId());
                        dismissDialog();
                        return;
                    }
                }
                // Reached when parsing fails or when neither branch above returned.
                mWorkerHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
                StatisticsHelper.trackLoginError("1", jsonObject != null ? jsonObject.toString() : "");
            }

            @Override
            public void onFailure(NetException e) {
                if (!isAdded()) {
                    return;
                }
                DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e);
                // Network errors show the same code-error tip as a rejected code, unless the
                // device is offline.
                mWorkerHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
                StatisticsHelper.trackLoginError("1", e.toString());
            }
        });
    }

    /** 显示加载框 */
    private void showLoadingDialog(String msg) {
        // Does nothing while a dialog already exists, so the first message stays. For example,
        // MSG_SHOW_LOADING during an SMS send keeps the send text. Errors while showing are only
        // printed.
        try {
            if (loadingDialog == null && isAdded()) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setMessage(msg);
                loadingDialog.show();
                loadingDialog.setCanceledOnTouchOutside(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always clears the field, even when the dialog was not showing, so the next showLoadingDialog
     * builds a new one.
     */
    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Returns true when the checkbox is checked or was never found. Otherwise it shakes the
     * agreement row, shows a toast, and returns false.
     */
    private boolean checkAgreementChecked() {
        if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
            shakeView(agreementContainer, 100);
            Toast.makeText(getContext(), "请先勾选同意后再进行登录", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void shakeView(View view, long time) {
        if (view == null) {
            return;
        }
        // Slides between -10 and 10 pixels on x. Five reversing repeats make six passes, so with
        // time 100 the shake lasts about 600 ms.
        TranslateAnimation animator = new TranslateAnimation(-10, 10, 0, 0);
        animator.setDuration(time);
        animator.setRepeatMode(Animation.REVERSE);
        animator.setRepeatCount(5);
        view.startAnimation(animator);
    }

    /** 输入手机号的监听 */
    public ErrorTipEdittext.TextChangeListener phoneTextWatcher = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged2(String input) {
            if (!isAdded()) {
                return;
            }
            // More than 11 characters sets the phone error once; going back to 11 or fewer hides
            // it and resets the flag.
            if (input.length() > 11 && !phoneInputError) {
                phoneInputError = true;
                phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
            }
            if (input.length() <= 11 && phoneInputError) {
                phoneInputError = false;
                phoneInput.hideError();
            }

            //  输满11个字符且验证码有效时，登录按钮可点击
            if (input.length() == 11) {
                // Only exactly 11 characters makes the phone valid. The button is enabled only
                // when the code is already valid; otherwise the code watcher enables it later.
                phoneValid = true;
                if (verifyCodeValid) {
                    loginButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white));
                    loginButton.setEnabled(true);
                }
            } else {
                phoneValid = false;
                // The button needs changing only when the code is valid, because the code watcher
                // keeps it disabled whenever the code is not 4 characters.
                if (verifyCodeValid) {
                    loginButton.setTextColor(ContextCompat.getColor(getContext(),R.color.white_60));
                    loginButton.setEnabled(false);
                }
            }
        }
    };

    /** 输入验证码的监听 */
    public ErrorTipEdittext.TextChangeListener verifyCodeTextWatcher = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged2(String input) {
            if (!isAdded()) {
                return;
            }
            // More than 4 characters sets the code error once and deactivates verifyLayout; going
            // back to 4 or fewer reverses both.
            if (input.length() > 4 && !verifyCodeError) {
                verifyCodeError = true;
                verifyCodeInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
                verifyLayout.setActivated(false);
            }

            if (input.length() <= 4 && verifyCodeError) {
                verifyCodeError = false;
                verifyCodeInput.hideError();
                verifyLayout.setActivated(true);
            }

            //  输满4个字符后，并且手机号码输入正确 登录按钮可点击
            if (input.length() == 4) {
                // verifyCodeValid becomes true at the fourth character; the button is enabled only
                // if the phone is already valid, else the phone watcher enables it.
                verifyCodeValid = true;
                if (phoneValid) {
                    loginButton.setEnabled(true);
                }
            } else {
                verifyCodeValid = false;
                // Any length other than 4 disables the button, whatever the phone state.
                loginButton.setEnabled(false);
            }
        }
    };

    /** 第三方授权的 Callback */
    public static class SocialLoginListener implements SocialAuthCallback {
        /**
         * A static nested class holding a WeakReference does not keep the fragment alive while an
         * authorization is pending. Every method checks that the fragment still exists and is
         * attached.
         */
        public WeakReference<PhoneLoginFragment2> socialActivityRef;

        public SocialLoginListener(PhoneLoginFragment2 loginActivity) {
            this.socialActivityRef = new WeakReference<>(loginActivity);
        }

        @Override
        public void onSuccess(int plat, ShareAuthResult shareAuthResult) {
            // Passes the authorization to UserHelper with the fragment's loginCallback. That
            // callback later posts MSG_THIRD_LOGIN_SUCCESS or dismisses the dialog.
            if (socialActivityRef.get() != null && socialActivityRef.get().isAdded()) {
                UserHelper.getInstance().thirdPartyLogin(shareAuthResult, socialActivityRef.get().loginCallback);
            }
        }


        @Override
        public void onStart() {
            if (socialActivityRef.get() != null && socialActivityRef.get().isAdded()) {
                // Shows the loading dialog through the handler once authorization starts.
                socialActivityRef.get().mWorkerHandler.sendEmptyMessage(MSG_SHOW_LOADING);
            }
        }

        @Override
        public void onFailure(int plat, String msg) {
            // Failure, cancel and error each dismiss the dialog when the fragment is attached.
            // They then dispatch their state with the fixed source 42, which happens even when the
            // fragment is gone.
            if (socialActivityRef.get() != null && socialActivityRef.get().isAdded()) {
                socialActivityRef.get().mWorkerHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            }
            // 登录失败的统计
            SharingEvents.dispatchSharingState(2, 42);
        }

        @Override
        public void onCancel(int plat) {
            if (socialActivityRef.get() != null && socialActivityRef.get().isAdded()) {
                socialActivityRef.get().mWorkerHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            }
            // 登录取消的统计
            SharingEvents.dispatchSharingState(1, 42);
        }

        @Override
        public void onError(int plat, SocialException socialException) {
            if (socialActivityRef.get() != null && socialActivityRef.get().isAdded()) {
                socialActivityRef.get().mWorkerHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
            }
            // 登录失败的统计
            SharingEvents.dispatchSharingState(2, 42);
        }
    }

    /** 第三方登录回调 */
    public static class PhoneLoginCallback implements UserHelper.ThirdLoginCallback {
        /**
         * Weakly held like SocialLoginListener, so each result is dropped entirely once the
         * fragment is gone or detached.
         */
        public WeakReference<PhoneLoginFragment2> loginActivityRef;
        public PhoneLoginCallback(PhoneLoginFragment2 loginActivity) {
            this.loginActivityRef = new WeakReference<>(loginActivity);
        }

        public void onBindRequired() {

        }

        @Override
        public void onSuccess() {
            // Posts the success message, then dispatches state 0 with loginFrom when positive and
            // 42 otherwise.
            if (loginActivityRef.get() != null && loginActivityRef.get().isAdded()) {
                loginActivityRef.get().mWorkerHandler.sendEmptyMessage(MSG_THIRD_LOGIN_SUCCESS);
                SharingEvents.dispatchSharingState(0,
                        loginActivityRef.get().activity != null && loginActivityRef.get().activity.loginFrom > 0 ? loginActivityRef.get().activity.loginFrom : 42);
            }
        }

        @Override
        public void onFailure(String errMsg) {
            // Dismisses the dialog and dispatches state 2, using the same loginFrom-or-42 source
            // rule.
            if (loginActivityRef.get() != null && loginActivityRef.get().isAdded()) {
                loginActivityRef.get().mWorkerHandler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                SharingEvents.dispatchSharingState(2,
                        loginActivityRef.get().activity != null && loginActivityRef.get().activity.loginFrom > 0 ? loginActivityRef.get().activity.loginFrom : 42);
            }
        }

        @Override
        public void onCancel() {
            if (loginActivityRef.get() != null && loginActivityRef.get().isAdded()) {
                // Dispatches state 1 with the same source rule.
                SharingEvents.dispatchSharingState(1,
                        loginActivityRef.get().activity != null && loginActivityRef.get().activity.loginFrom > 0 ? loginActivityRef.get().activity.loginFrom : 42);
            }
        }
    }

    /** 微信登陆 */
    private void startWeixinLogin() {
        // Checks that WeChat is installed, then that its API is supported, and only then starts
        // the WeChat login with socialLoginListener.
        if (!SocialLogin.getInstance(getActivity()).isWxInstalled()) {
            PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.weixin_dialog_msg_no_weixin_app);
            return;
        }
        if (!SocialLogin.getInstance(getActivity()).isWxSupportApi()) {
            Toast.makeText(getContext(), "请更新您的微信版本", Toast.LENGTH_LONG).show();
            return;
        }
        SocialLogin.getInstance(getActivity()).loginWeixin(socialLoginListener);
    }

}
