/*
 * Shows a dialog where the user types a phone number, an SMS code and a new password to change or
 * set the account password. On creation it asks for an SMS code at once, using the stored primary
 * token. Network callbacks turn each server reply into a handler message, and handleMessageImpl
 * then updates the UI on the handler's thread: it runs a send-button countdown, shows toasts and
 * error tips, and finishes with RESULT_OK on success. Three text listeners keep completeness flags
 * that decide whether the submit button is enabled. Callbacks and the handler stop early once the
 * activity is finishing.
 */
package video.yixia.tv.bbuser.account;

import app.AppContext;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.toast.PromptHolder;
import app.user.PasswordValidator;
import app.user.UserProtocolController;

import com.pelteno.view.ErrorTipEdittext;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.base.UserBaseActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.device.SoftKeyboardStateHelper;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Description:修改密码弹窗
 */
public class UserChangePasswordDialogActivity extends UserBaseActivity implements View.OnClickListener,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {


    /**
     * Also passed as the request tag to every UserProtocolController call made here.
     */
    public final static String TAG = "UserChangePasswordDialogActivity";
    /**
     * Codes posted to handler and handled in handleMessageImpl: SEND_* report the SMS code
     * request, COUNTDOWN ticks the send button, CHANGE_* report the password submission.
     */
    public final static int MSG_SEND_SUCCESS = 1;
    public final static int MSG_SEND_FAIL = 2;
    public final static int MSG_COUNTDOWN = 3;
    public final static int MSG_CHANGE_SUCCESS = 4;
    public final static int MSG_CHANGE_FAIL = 5;
    //编辑页面主容器
    public View mainContainer;

    public TextView titleView;
    public ErrorTipEdittext phoneInput;
    public ErrorTipEdittext verifyInput;
    public ErrorTipEdittext newPasswordInput;
    public TextView loginButton;
    public TextView sendVerifyView;
    public ImageView closeIcon;

    //发送短信失败信息标记
    public String captchaErrorMessage;

    /**
     * Start time in milliseconds of the last SMS request; requestVerifyCode refuses a new one
     * within 60000 ms of it, and onCreate sets it at once through sendCaptcha.
     */
    public long lastSendTime = 0;

    //键盘状态控制器
    public SoftKeyboardStateHelper keyboardStateHelper;
    public View phoneVerifyLayout;
    /**
     * Both flags record whether an error tip is currently shown, so setError and hideError are
     * called only when the state changes.
     */
    public boolean isVerifyError;
    public boolean isPhoneError;
    public Handler handler;
    /**
     * Seconds left on the send button: set to 59 after each send result and lowered by one on each
     * MSG_COUNTDOWN.
     */
    public int countdownSeconds = 0;
    public String phone;
    /**
     * Set by the three text listeners; the submit click acts only when all three are true.
     */
    public boolean isPhoneComplete, isVerifyCodeComplete, isPasswordComplete;
    public String loadingText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kg_v1_user_change_password_ui);

        initViews();

        // Watches the keyboard over the main container and resizes the root layout; the listener
        // is removed again in onDestroy.
        keyboardStateHelper = new SoftKeyboardStateHelper(this, mainContainer);
        keyboardStateHelper.setAdjustRootViewLayout(true);
        keyboardStateHelper.addSoftKeyboardStateListener(this);
        // Must exist before sendCaptcha below, because its callbacks post to handler.
        handler = new ActivityHandler(this);

        loadingText = this.getResources().getString(R.string.loading);
        // The first code is requested with the primary token rather than a typed phone number.
        sendCaptcha(KgUserInfo.getInstance().getPrimaryToken());
    }

    private void sendCaptcha(String token) {
        // Stamped before the request, so the 60-second limit counts from the attempt whether it
        // succeeds or fails; the old error text is cleared so a stale message is not toasted.
        lastSendTime = System.currentTimeMillis();
        captchaErrorMessage = null;
        showLoadingDialog(getString(R.string.kg_user_phone_captcha_send_tip));
        UserProtocolController.sendSmsCode(token, TAG, new StringCallback() {
            @Override
            public void onFailure(NetException error) {
                if (isFinishing()) {
                    return;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + error.getMessage());
                }
                handler.sendEmptyMessage(MSG_SEND_FAIL);
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                if (isFinishing()) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    // A body that fails to parse leaves jsonObject null and ends in MSG_SEND_FAIL.
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                }

                if (jsonObject != null) {
                    // Success needs code "A0000", msg "ok" and data.ret equal to 1; any other
                    // reply posts MSG_SEND_FAIL, and code "U0022" also sets the specific text that
                    // the failure toast shows.
                    if ("A0000".equals(jsonObject.optString("code"))
                            && "ok".equals(jsonObject.optString("msg"))) {
                        int ret = jsonObject.optJSONObject("data").optInt("ret");
                        if (ret == 1) {//发送成功
                            handler.sendEmptyMessage(MSG_SEND_SUCCESS);
                            return;
                        }
                    } else if ("U0022".equals(jsonObject.optString("code"))) {
                        captchaErrorMessage = getString(R.string.kg_user_phone_captcha_send_multiple_tip_3);
                    }
                }
                handler.sendEmptyMessage(MSG_SEND_FAIL);

            }
        });

    }

    private void initViews() {

        mainContainer = findViewById(R.id.mainContainer);
        titleView = (TextView) findViewById(R.id.phone_change_title);
        closeIcon = (ImageView) findViewById(R.id.icon_action_close);
        phoneInput = (ErrorTipEdittext) findViewById(R.id.phone_num_input_et);
        phoneVerifyLayout = findViewById(R.id.phone_verify_layout);
        verifyInput = (ErrorTipEdittext) findViewById(R.id.phone_verify_input_et);
        newPasswordInput = (ErrorTipEdittext) findViewById(R.id.new_password_input_et);
        sendVerifyView = (TextView) findViewById(R.id.phone_send_verify);
        loginButton = (TextView) findViewById(R.id.user_phone_login_tx);


        closeIcon.setOnClickListener(this);
        sendVerifyView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        phoneInput.setTextChangeListener(phoneListener);
        // Puts the cursor in the phone field as the dialog opens.
        phoneInput.focusEdit();
        verifyInput.setTextChangeListener(verifyListener);
        newPasswordInput.setTextChangeListener(passwordListener);

        // Any status other than 1 switches the title to the set-password text; otherwise the
        // layout's own title stays.
        if(KgUserInfo.getInstance().getStatus() != 1) {
            titleView.setText(R.string.kg_user_phone_dialog_set_password_tip);
        }

        // Activated marks the code row as free of errors; it is set false whenever the code error
        // tip is shown.
        phoneVerifyLayout.setActivated(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (keyboardStateHelper != null) {
            keyboardStateHelper.removeSoftKeyboardStateListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon_action_close) {
            // 点击关闭按钮，需要隐藏键盘
            KeyboardUtils.hideKeyboard(AppContext.getContext(), phoneInput);
            KeyboardUtils.hideKeyboard(AppContext.getContext(), verifyInput);
            finish();


        } else if (id == R.id.phone_send_verify) {

            // Moves focus off both inputs and onto the send button before the request.
            phoneInput.clearEditFocus();
            verifyInput.clearEditFocus();
            sendVerifyView.requestFocus();
            requestVerifyCode();


        } else if (id == R.id.user_phone_login_tx) {
            // The listeners also toggle the button, but the flags are checked again here so a
            // click does nothing unless all three fields are complete.
            if (isVerifyCodeComplete && isPhoneComplete && isPasswordComplete) {

                phoneInput.clearEditFocus();
                verifyInput.clearEditFocus();

                phone = phoneInput.getText();
                String verify = verifyInput.getText();

                String password = newPasswordInput.getText();
                submitPasswordChange(phone, verify, password);

            }
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {


    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    /**
     * 修改密码
     *
     * @param phone
     * @param verify
     */
    private void submitPasswordChange(String phone, String verify, String newPassword) {

        // The listeners only count characters; here PasswordValidator checks the phone and code,
        // and a failure shows the tip and returns without sending.
        if (!PasswordValidator.isValidPhone(phone)) {
            isPhoneError = true;
            phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
            return;
        }

        if (!PasswordValidator.isValidPin(verify)) {
            this.isVerifyError = true;
            verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
            phoneVerifyLayout.setActivated(false);
            return;
        }

        showLoadingDialog(loadingText);
        // The server receives the MD5 of the new password from StringUtils.calcMd5, not the typed
        // text.
        UserProtocolController.setPasswordByPhone(phone, verify, StringUtils.calcMd5(newPassword), TAG, new StringCallback() {

            @Override
            public void onFailure(NetException e) {
                if (isFinishing()) {
                    return;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e.getMessage());
                }
                handler.sendEmptyMessage(MSG_CHANGE_FAIL);
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                if (isFinishing()) {
                    return;
                }
                String msg = null;
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                }
                if (jsonObject != null) {
                    try {
                        String code = jsonObject.optString("code");
                        // msg is read before the success check so the server's message can become
                        // the error tip; getJSONObject and getString throw if data or ret is
                        // missing, which is caught and ends as a failure.
                        msg = jsonObject.optString("msg");
                        if ("A0000".equals(code)
                                && TextUtils.equals("1", jsonObject.getJSONObject("data").getString("ret"))) {

                            handler.sendEmptyMessage(MSG_CHANGE_SUCCESS);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // obj carries the server's msg, or null if the body did not parse, and
                // MSG_CHANGE_FAIL then uses its default tip.
                Message msgObj = Message.obtain();
                msgObj.what = MSG_CHANGE_FAIL;
                msgObj.obj = msg;
                handler.sendMessage(msgObj);

            }
        });

    }

    /**
     * Code field rule: over 4 characters shows the error tip and exactly 4 marks it complete; for
     * example typing "12345" shows the tip, and deleting back to "1234" hides it and sets
     * isVerifyCodeComplete.
     */
    public ErrorTipEdittext.TextChangeListener verifyListener = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged2(String changedText) {
            if (isFinishing()) {
                return;
            }
            if (changedText.length() > 4 && !isVerifyError) {
                isVerifyError = true;
                verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
                phoneVerifyLayout.setActivated(false);
            }
            if (changedText.length() <= 4 && isVerifyError) {
                isVerifyError = false;
                verifyInput.hideError();
                phoneVerifyLayout.setActivated(true);
            }

            if (changedText.length() == 4) {
                isVerifyCodeComplete = true;
                if (isPhoneComplete && isPasswordComplete) {
                    loginButton.setEnabled(true);
                }
            } else {
                // Any length other than 4 clears the flag and disables the button, whatever the
                // other fields hold.
                isVerifyCodeComplete = false;
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * Same scheme as the code field with 11 as the limit: 12 or more characters shows the phone
     * error, and exactly 11 marks it complete.
     */
    public ErrorTipEdittext.TextChangeListener phoneListener = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged2(String text) {
            if (isFinishing()) {
                return;
            }
            //判断电话号码格式是否正确
            if (text.length() > 11 && !isPhoneError) {
                isPhoneError = true;
                phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
            }
            if (text.length() <= 11 && isPhoneError) {
                isPhoneError = false;
                phoneInput.hideError();
            }
            if (text.length() == 11) {
                isPhoneComplete = true;
                if (isVerifyCodeComplete && isPasswordComplete) {
                    loginButton.setEnabled(true);
                }
            } else {
                isPhoneComplete = false;
                loginButton.setEnabled(false);
            }
        }
    };

    public ErrorTipEdittext.TextChangeListener passwordListener = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged2(String text) {
            if (isFinishing()) {
                return;
            }
            // Clears any tip once there are 6 or more characters; this listener never sets one
            // itself.
            if (text.length() >= 6) {
                newPasswordInput.hideError();
            }

            // Complete only for 6 to 20 characters: 5 or 21 characters both clear the flag and
            // disable the button.
            if (text.length() >= 6 && text.length() <= 20) {
                isPasswordComplete = true;
                if (isPasswordComplete && isVerifyCodeComplete && isPhoneComplete) {
                    loginButton.setEnabled(true);
                }
            } else {
                isPasswordComplete = false;
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * Runs on the thread whose looper ActivityHandler was built on in onCreate, so views can be
     * touched here.
     */
    public void handleMessageImpl(Message msg) {
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {

            case MSG_SEND_SUCCESS:
                // Success and failure both start the countdown at 59, with the first tick one
                // second later.
                countdownSeconds = 60 - 1;
                sendVerifyView.setTextColor(ContextCompat.getColor(this, R.color.poly_v2_text_color_sub));
                sendVerifyView.setText("(" + countdownSeconds + "s)");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                dismissDialog();
                break;

            case MSG_SEND_FAIL:
                countdownSeconds = 60 - 1;
                sendVerifyView.setTextColor(ContextCompat.getColor(this, R.color.poly_v2_text_color_sub));
                sendVerifyView.setText("(" + countdownSeconds + "s)");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                dismissDialog();
                // With no network, only a generic network toast is shown, and the server's text is
                // skipped.
                if(!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())){
                    PromptHolder.getInstance().showToastText(AppContext.getContext(),getString(R.string.kg_common_network_error));
                    return;
                }
                // Without a specific message such as the "U0022" one, the generic send-failure
                // toast is used.
                if (TextUtils.isEmpty(captchaErrorMessage)) {
                    PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_user_phone_captcha_send_fail_tip);
                } else {
                    PromptHolder.getInstance().showToastText(AppContext.getContext(), captchaErrorMessage);
                }
                break;

            case MSG_COUNTDOWN:
                // Each tick posts the next one, so from 59 it takes 59 further ticks to reach 0;
                // the following tick restores the black send label.
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    sendVerifyView.setTextColor(ContextCompat.getColor(this, R.color.poly_v2_text_color_sub));
                    sendVerifyView.setText("(" + countdownSeconds + "s)");
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                } else {
                    sendVerifyView.setTextColor(ContextCompat.getColor(this, R.color.black));
                    sendVerifyView.setText(getString(R.string.kg_user_phone_send_verify));

                }
                break;
            case MSG_CHANGE_SUCCESS: {
                dismissDialog();
                // Lets the caller tell a completed change from a plain close.
                setResult(RESULT_OK);
                finish();
                break;
            }
            case MSG_CHANGE_FAIL: {
                dismissDialog();
                if(!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())){
                    PromptHolder.getInstance().showToastText(AppContext.getContext(),getString(R.string.kg_common_network_error));
                    return;
                }
                // Default tip, replaced by the server's message when the failure carried one.
                String error = getString(R.string.kg_user_phone_verify_error_tip);
                if (msg != null && msg.obj != null) {
                    error = (String) msg.obj;
                }

                // The tip is set only when none is shown, so an existing error tip keeps its
                // earlier text.
                if (!isVerifyError) {
                    this.isVerifyError = true;
                    verifyInput.setError(error);
                    phoneVerifyLayout.setActivated(false);
                }
                break;
            }
        }
    }

    /**
     * Sends a new code to the typed phone after two checks: the number must pass
     * PasswordValidator, and at least 60 s must have passed since the last request.
     */
    private void requestVerifyCode() {
        phone = phoneInput.getText();
        DebugLog.i(TAG, "phone : " + phone);
        if (!PasswordValidator.isValidPhone(phone)) {
            if (!isPhoneError) {
                isPhoneError = true;
                phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
            }
            return;
        } else {
            //判断时间， 小于1分钟，就提示， 大于就发
            if ((System.currentTimeMillis() - lastSendTime) < 60000) {
                PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_user_phone_captcha_send_multiple_tip);
                return;
            }
            sendCaptcha(phone);
        }

    }

    /**
     * Static and holds the activity through a WeakReference, so pending messages do not keep a
     * destroyed activity alive; messages are dropped once it has been collected.
     */
    public static class ActivityHandler extends Handler {

        public WeakReference<UserChangePasswordDialogActivity> activityRef = null;

        public ActivityHandler(UserChangePasswordDialogActivity activity) {
            activityRef = new WeakReference<UserChangePasswordDialogActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserChangePasswordDialogActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleMessageImpl(msg);
            }
        }

    }


}
