/*
 * Lets the user set a new password with an SMS verification code. The view either sends a code at
 * once to the account's primary token or, when a phone number arrives in the arguments, starts the
 * resend countdown without a request. Network callbacks only post message codes to mWorkerHandler,
 * and handleMessageImpl applies them to the views, the loading dialog and the countdown. Two text
 * watchers keep validity flags for a 4-character code and a 6 to 20 character password, and the
 * commit click submits both only when both flags are set.
 */
package account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelteno.view.ErrorTipEdittext;

import annotation.Nullable;

import app.AppContext;
import app.toast.PromptHolder;
import app.user.PasswordValidator;
import app.user.UserProtocolController;

import base.BackHandledFragment;

import dialog.LoadingDialog;

import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 设置密码
 */
public class SetPasswordFragment extends BackHandledFragment implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the request tag passed with each network call.
     */
    public static final String TAG = "AccountSetPasswordFragment";

    /**
     * Message codes handled by handleMessageImpl; the network callbacks post them to
     * mWorkerHandler instead of changing views themselves.
     */
    public static final int MSG_SEND_START = 1;
    public static final int MSG_SEND_FAIL = 2;
    public static final int MSG_TICK = 3;
    public static final int MSG_RESET_OK = 4;
    public static final int MSG_RESET_FAIL = 5;

    public View rootView;
    public UserMainActivity activity;
    public Context context;
    /**
     * Read from the ACTION_VIEW_VISIBLE argument with a default of true, and decides whether the
     * back icon is shown.
     */
    public boolean backIconVisible = true;

    public ImageView backIcon;
    public ImageView closeIcon;
    public TextView loginTip;
    public RelativeLayout verifyLayout;
    public ErrorTipEdittext verifyInput;
    public TextView sendVerifyButton;
    public ErrorTipEdittext passwordInput;
    public TextView commitButton;

    /**
     * Set by the watchers: passwordValid for 6 to 20 characters and codeValid for exactly 4; the
     * commit click needs both.
     */
    public boolean passwordValid;
    public boolean codeValid;
    /**
     * Record whether an error is currently shown on the code or password input, so each error is
     * set or hidden once per change instead of on every keystroke.
     */
    public boolean codeError;
    public boolean passwordLengthError;

    /**
     * Time in milliseconds of the last code send; requestVerifyCode refuses a new send within
     * 60000 ms of it.
     */
    public long lastSendTime = 0;
    /**
     * Server text kept from a U0022 reply; it is cleared before each send and shown on
     * MSG_SEND_FAIL in place of the default tip.
     */
    public String serverMessage;
    public String phoneNumber;
    /**
     * At most one loading dialog exists; null means none, which lets showProgressDialog create the
     * next one.
     */
    public LoadingDialog progressDialog;
    /**
     * Seconds left before the send button is restored; set to 59 when a countdown starts and
     * lowered by MSG_TICK.
     */
    public int countdownSeconds = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = (UserMainActivity) getActivity();
        // The view is inflated, skinned and bound only once; a later onCreateView returns the same
        // rootView, so inputs, flags and a running countdown survive.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_v1_user_account_set_password_fragment, container, false);
            SkinManager.getInstance().applySkin(rootView, true);
            Bundle bundle = getArguments();
            if (bundle != null) {
                backIconVisible = bundle.getBoolean("ACTION_VIEW_VISIBLE", true);
                phoneNumber = bundle.getString("INPUT_PHONE_NUM");
            }
            bindViews();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.e(TAG, "onCreate");
    }

    @Override
    public void handleMessageImpl(Message msg) {
        // Messages may arrive after the fragment is detached, and they are dropped then because
        // getString and getContext need an attached fragment.
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_SEND_START:
                // Starts the countdown by showing 59s and scheduling the first MSG_TICK one second
                // later.
                countdownSeconds = 59;
                sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.poly_v2_text_color_sub));
                sendVerifyButton.setText(countdownSeconds + "s");
                mWorkerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                dismissDialog();
                break;
            case MSG_SEND_FAIL:
                // A failed send starts the same countdown as a successful one. It then reports a
                // network error if offline; otherwise it shows the server message or, when that is
                // empty, the default failure tip.
                countdownSeconds = 59;
                sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.poly_v2_text_color_sub));
                sendVerifyButton.setText(countdownSeconds + "s");
                mWorkerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                dismissDialog();
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
                    PromptHolder.getInstance().showMessage(AppContext.getContext(), getString(R.string.kg_common_network_error));
                    return;
                }
                if (TextUtils.isEmpty(serverMessage)) {
                    PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_user_phone_captcha_send_fail_tip);
                } else {
                    PromptHolder.getInstance().showMessage(AppContext.getContext(), serverMessage);
                }
                break;
            case MSG_TICK:
                // Each tick lowers the count and reschedules itself. From 59 it shows 58s down to
                // 0s, and the next tick at 0 restores the button, about 60 seconds in all, in step
                // with the 60000 ms gate in requestVerifyCode.
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.poly_v2_text_color_sub));
                    sendVerifyButton.setText(countdownSeconds + "s");
                    mWorkerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
                } else {
                    sendVerifyButton.setSelected(false);
                    sendVerifyButton.setBackgroundResource(R.drawable.app_red_round_100_bg);
                    sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    sendVerifyButton.setText(getString(R.string.kg_user_account_find_password));
                }
                break;
            case MSG_RESET_OK:
                dismissDialog();
                // Success ends the flow by finishing the hosting UserMainActivity.
                KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), passwordInput);
                PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_user_phone_set_password_success_tip);
                activity.finish();
                break;
            case MSG_RESET_FAIL:
                // The error is set only when none is shown. A non-null msg.obj, even an empty
                // string, replaces the default text; the onFailure path posts no obj, so the
                // default is used.
                if (!codeError) {
                    codeError = true;
                    String message = getString(R.string.kg_user_phone_verify_error_tip);
                    if (msg != null && msg.obj != null) {
                        message = (String) msg.obj;
                    }
                    verifyInput.setError(message);
                    verifyLayout.setActivated(false);
                }
                dismissDialog();
                break;
        }
    }

    /**
     * Stamps lastSendTime before the request so the resend gate counts from the attempt. It also
     * clears any old server message and shows the loading dialog that MSG_SEND_START or
     * MSG_SEND_FAIL later dismisses.
     */
    private void sendVerifyCode(String phoneNum) {
        lastSendTime = System.currentTimeMillis();
        serverMessage = null;
        showProgressDialog(getString(R.string.kg_user_phone_captcha_send_tip));
        UserProtocolController.sendSmsCode(phoneNum, TAG, new StringCallback() {
            @Override
            public void onFailure(NetException error) {
                if (!isAdded()) {
                    return;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + error);
                }
                getSendErrorHandler(SetPasswordFragment.this).sendEmptyMessage(MSG_SEND_FAIL);
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                if (!isAdded()) {
                    return;
                }
                // A body that is not valid JSON leaves jsonObject null and falls through to
                // MSG_SEND_FAIL with no server message.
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
                    // Success needs code "A0000", msg "ok" and data.ret equal to 1; anything else,
                    // including a missing data object, reaches MSG_SEND_FAIL below.
                    if ("A0000".equals(jsonObject.optString("code")) && "ok".equals(jsonObject.optString("msg"))) {
                        final JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            if (data.optInt("ret") == 1) {
                                if (getSendVerifyButton(SetPasswordFragment.this) != null) {
                                    // Marks the button selected with the outlined background while
                                    // the countdown runs; MSG_TICK at 0 reverts both.
                                    getSendVerifyButton(SetPasswordFragment.this).setBackgroundResource(R.drawable.app_white_round_100_stroke_bg);
                                    getSendVerifyButton(SetPasswordFragment.this).setSelected(true);
                                }
                                getCountdownHandler(SetPasswordFragment.this).sendEmptyMessage(MSG_SEND_START);
                                return;
                            }
                        }
                    }
                    // Only a U0022 code keeps its msg for display; other failures show the default
                    // tip.
                    if ("U0022".equals(jsonObject.optString("code"))) {
                        setServerMessage(SetPasswordFragment.this, jsonObject.optString("msg"));
                    }
                }
                getSmsResultHandler(SetPasswordFragment.this).sendEmptyMessage(MSG_SEND_FAIL);
            }
        });
    }

    /**
     * Looks up the views and wires clicks and watchers, then branches on phoneNumber. Without one,
     * it uses the primary token and sends a code at once. With one, it stamps lastSendTime and
     * starts the 59-second countdown without sending a request.
     */
    private void bindViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.icon_action_back);
        closeIcon = (ImageView) rootView.findViewById(R.id.icon_action_close);
        loginTip = (TextView) rootView.findViewById(R.id.phone_login_tip);
        verifyLayout = (RelativeLayout) rootView.findViewById(R.id.phone_verify_layout);
        verifyInput = (ErrorTipEdittext) rootView.findViewById(R.id.phone_verify_input_et);
        sendVerifyButton = (TextView) rootView.findViewById(R.id.phone_send_verify);
        passwordInput = (ErrorTipEdittext) rootView.findViewById(R.id.phone_password_input_et);
        commitButton = (TextView) rootView.findViewById(R.id.user_phone_commit_tx);

        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        sendVerifyButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        backIcon.setVisibility(backIconVisible ? View.VISIBLE : View.GONE);
        verifyInput.setTextChangeListener(codeWatcher);
        passwordInput.setTextChangeListener(passwordWatcher);

        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = KgUserInfo.getInstance().getPrimaryToken();
            sendVerifyCode(phoneNumber);
            loginTip.setText(getString(R.string.kg_user_account_set_password));
        } else {
            lastSendTime = System.currentTimeMillis();
            countdownSeconds = 59;
            sendVerifyButton.setTextColor(ContextCompat.getColor(getContext(), R.color.poly_v2_text_color_sub));
            sendVerifyButton.setText(countdownSeconds + "s");
            mWorkerHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
            loginTip.setText(getString(R.string.kg_user_phone_find_password_tip));
        }
        // The code layout starts activated; the code error paths deactivate it, and clearing the
        // error reactivates it.
        verifyLayout.setActivated(true);
    }

    private void requestVerifyCode() {
        DebugLog.i(TAG, "phone : " + phoneNumber);
        // Refuses a send when the last one was more than 0 and under 60000 ms ago. For example, a
        // click 30000 ms later shows the repeat tip, and a click 61000 ms later sends. An elapsed
        // time of 0 or less is also let through.
        if (System.currentTimeMillis() - lastSendTime > 0 && System.currentTimeMillis() - lastSendTime < 60 * 1000) {
            PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_user_phone_captcha_send_multiple_tip);
        } else {
            sendVerifyCode(phoneNumber);
        }
    }

    private void submitPasswordReset(String pinCode, final String pwd) {
        // Checks run in order and stop at the first failure: the code goes through isValidPin,
        // then the password through isValidUsername. Each failure shows its error and sends
        // nothing.
        if (!PasswordValidator.isValidPin(pinCode)) {
            codeError = true;
            verifyInput.setError(getString(R.string.kg_user_phone_verify_error_tip));
            verifyLayout.setActivated(false);
        } else if (!PasswordValidator.isValidUsername(pwd)) {
            passwordLengthError = true;
            passwordInput.setError(getString(R.string.kg_user_phone_find_password_length_tip));
        } else {
            showProgressDialog(getString(R.string.kg_user_phone_find_password_reset_tip));
            // The request carries the MD5 digest from StringUtils.calcMd5 in place of the typed
            // password.
            String md5 = StringUtils.calcMd5(pwd);
            UserProtocolController.setPasswordByPhone(phoneNumber, pinCode, md5, TAG, new StringCallback() {
                @Override
                public void onFailure(NetException error) {
                    if (!isAdded()) {
                        return;
                    }
                    DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + error.getMessage());
                    getResetFailHandler(SetPasswordFragment.this).sendEmptyMessage(MSG_RESET_FAIL);
                }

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
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                    }
                    // The top-level msg is captured before the ret check so a failed reply can
                    // carry it; success needs only data.ret equal to 1, with no check of code.
                    String message = null;
                    if (jsonObject != null) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        message = jsonObject.optString("msg");
                        if (data != null) {
                            if (data.optInt("ret") == 1) {
                                getResetHandler(SetPasswordFragment.this).sendEmptyMessage(MSG_RESET_OK);
                                return;
                            }
                        }
                    }
                    // Message.obtain takes a pooled message. Its obj is null when the body could
                    // not be parsed, which leads handleMessageImpl to the default error text.
                    Message msg = Message.obtain();
                    msg.what = MSG_RESET_FAIL;
                    msg.obj = message;
                    getResetErrorHandler(SetPasswordFragment.this).sendMessage(msg);
                }
            });
        }
    }

    /**
     * Does nothing while a dialog exists, so a second call neither stacks dialogs nor changes the
     * text. An empty msg uses the generic loading string, and errors from creating or showing the
     * dialog are caught and printed.
     */
    private void showProgressDialog(String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(activity);
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.loading);
                }
                progressDialog.setLoadingText(msg);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showProgressDialog builds a
        // fresh one.
        progressDialog = null;
    }

    /**
     * Length 6 to 20 marks the password valid and clears a shown length error; over 20 shows that
     * error; under 6 is invalid with no error. For example, typing a 21st character shows the
     * error, and deleting it hides the error again.
     */
    public ErrorTipEdittext.TextChangeListener passwordWatcher = new ErrorTipEdittext.TextChangeListener() {

        @Override
        public void onTextChanged2(String text) {
            if (!isAdded()) {
                return;
            }

            if (text.length() >= 6 && text.length() <= 20) {
                if (isPasswordLengthError(SetPasswordFragment.this)) {
                    setPasswordLengthError(SetPasswordFragment.this, false);
                    getPasswordInput(SetPasswordFragment.this).hideError();
                }
            }

            if (text.length() > 20) {
                setPasswordLengthError(SetPasswordFragment.this, true);
                getPasswordInput(SetPasswordFragment.this).setError(getString(R.string.kg_user_phone_find_password_length_tip));
            }

            if (text.length() >= 6 && text.length() <= 20) {
                setPasswordValid(SetPasswordFragment.this, true);
                if (isCodeValid(SetPasswordFragment.this)) {
                    getCommitButton(SetPasswordFragment.this).setEnabled(true);
                }
            } else {
                setPasswordValid(SetPasswordFragment.this, false);
                // Disabling happens only when codeValid is set; with an invalid code, the button
                // state is left to codeWatcher.
                if (isCodeValid(SetPasswordFragment.this)) {
                    getCommitButton(SetPasswordFragment.this).setEnabled(false);
                }
            }
        }
    };

    /**
     * Exactly 4 characters marks the code valid. More than 4 shows the code error and deactivates
     * the layout once, and returning to 4 or fewer clears it. Any length other than 4 disables
     * commit at once, while 4 enables it only if the password is valid.
     */
    public ErrorTipEdittext.TextChangeListener codeWatcher = new ErrorTipEdittext.TextChangeListener() {

        @Override
        public void onTextChanged2(String text) {
            if (!isAdded()) {
                return;
            }

            if (text.length() > 4) {
                if (!isCodeError(SetPasswordFragment.this)) {
                    setCodeError(SetPasswordFragment.this, true);
                    getVerifyInput(SetPasswordFragment.this).setError(getString(R.string.kg_user_phone_verify_error_tip));
                    getVerifyLayout(SetPasswordFragment.this).setActivated(false);
                }
            }

            if (text.length() <= 4) {
                if (isCodeError(SetPasswordFragment.this)) {
                    setCodeError(SetPasswordFragment.this, false);
                    getVerifyInput(SetPasswordFragment.this).hideError();

                    getVerifyLayout(SetPasswordFragment.this).setActivated(true);
                }
            }

            if (text.length() == 4) {
                setCodeValid(SetPasswordFragment.this, true);
                if (isPasswordValid(SetPasswordFragment.this)) {
                    getCommitButton(SetPasswordFragment.this).setEnabled(true);
                }
            } else {
                setCodeValid(SetPasswordFragment.this, false);
                getCommitButton(SetPasswordFragment.this).setEnabled(false);
            }
        }
    };

    /**
     * Static accessors and setters used by the anonymous listeners and callbacks; each setter
     * returns the value it stored.
     */
    public static TextView getSendVerifyButton(SetPasswordFragment fragment) {
        return fragment.sendVerifyButton;
    }

    public static ErrorTipEdittext getVerifyInput(SetPasswordFragment fragment) {
        return fragment.verifyInput;
    }

    public static ErrorTipEdittext getPasswordInput(SetPasswordFragment fragment) {
        return fragment.passwordInput;
    }

    public static boolean isPasswordValid(SetPasswordFragment fragment) {
        return fragment.passwordValid;
    }

    public static boolean isCodeValid(SetPasswordFragment fragment) {
        return fragment.codeValid;
    }

    public static TextView getCommitButton(SetPasswordFragment fragment) {
        return fragment.commitButton;
    }

    public static boolean isCodeError(SetPasswordFragment fragment) {
        return fragment.codeError;
    }

    public static RelativeLayout getVerifyLayout(SetPasswordFragment fragment) {
        return fragment.verifyLayout;
    }

    /**
     * These six handler accessors all return the same mWorkerHandler, so every posted message
     * reaches handleMessageImpl.
     */
    public static Handler getCountdownHandler(SetPasswordFragment fragment) {
        return fragment.mWorkerHandler;
    }

    public static Handler getSmsResultHandler(SetPasswordFragment fragment) {
        return fragment.mWorkerHandler;
    }

    public static Handler getSendErrorHandler(SetPasswordFragment fragment) {
        return fragment.mWorkerHandler;
    }

    public static Handler getResetHandler(SetPasswordFragment fragment) {
        return fragment.mWorkerHandler;
    }

    public static Handler getResetErrorHandler(SetPasswordFragment fragment) {
        return fragment.mWorkerHandler;
    }

    public static Handler getResetFailHandler(SetPasswordFragment fragment) {
        return fragment.mWorkerHandler;
    }

    public static boolean isPasswordLengthError(SetPasswordFragment fragment) {
        return fragment.passwordLengthError;
    }

    public static boolean setPasswordValid(SetPasswordFragment fragment, boolean valid) {
        fragment.passwordValid = valid;
        return valid;
    }

    public static boolean setCodeValid(SetPasswordFragment fragment, boolean valid) {
        fragment.codeValid = valid;
        return valid;
    }

    public static boolean setCodeError(SetPasswordFragment fragment, boolean error) {
        fragment.codeError = error;
        return error;
    }

    public static boolean setPasswordLengthError(SetPasswordFragment fragment, boolean error) {
        fragment.passwordLengthError = error;
        return error;
    }

    public static String setServerMessage(SetPasswordFragment fragment, String message) {
        fragment.serverMessage = message;
        return message;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Back and close both hide the keyboard for both inputs first; back defers to the
        // activity's back handling, while close finishes the activity.
        if (vid == R.id.icon_action_back) {
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), passwordInput);
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), verifyInput);
            activity.onBackPressed();
        } else if (vid == R.id.icon_action_close) {
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), passwordInput);
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), verifyInput);
            getActivity().finish();
        } else if (vid == R.id.phone_send_verify) {
            requestVerifyCode();
        } else if (vid == R.id.user_phone_commit_tx) {
            // Relies on the watcher flags; submitPasswordReset still validates both values again.
            if (codeValid && passwordValid) {
                submitPasswordReset(verifyInput.getText(), passwordInput.getText());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
