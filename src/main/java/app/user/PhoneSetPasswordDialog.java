/*
 * Shows a dialog for setting a password. It sends an SMS code to the value from
 * KgUserInfo.getPrimaryToken, checks the typed code and password as they change, submits them, and
 * then refreshes the session. Network callbacks never touch views: they post one of the MSG
 * constants to a DialogHandler, and processMessage performs every UI change on the handler's
 * thread. Two text watchers keep phoneValid and passwordValid current, and onClick submits only
 * when both are true. A successful reset calls fetchUserInfo; both of its outcomes clear
 * KgUserInfo and close the dialog, and only success also resets sharing.
 */
package app.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.AppContext;
import dialog.LoadingDialog;
import app.toast.PromptHolder;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PhoneSetPasswordDialog implements View.OnClickListener {
    /**
     * Message codes posted by the network callbacks and by the countdown itself. processMessage
     * switches on them, so each value must stay distinct.
     */
    public static final int MSG_CODE_SENT = 1;
    public static final int MSG_CODE_SEND_FAILED = 2;
    public static final int MSG_COUNTDOWN_TICK = 3;
    public static final int MSG_REGISTER_OK = 4;
    public static final int MSG_REGISTER_FAILED = 5;
    public static final int MSG_LOGIN_OK = 6;
    public static final int MSG_LOGIN_FAILED = 7;

    /**
     * Serves as the log tag and also as the tag argument passed to sendSmsCode and resetPassword.
     */
    public static final String LOG_TAG = "UserCommonDialogHelper";

    public static PhoneSetPasswordDialog sInstance;

    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread. This
     * object must therefore be created on a looper thread such as the main thread, or the
     * constructor throws.
     */
    public Handler handler = new DialogHandler(this);

    // 未设置实例时返回新对象，不做缓存
    public static PhoneSetPasswordDialog getInstance() {
        if (sInstance == null) {
            return new PhoneSetPasswordDialog();
        }
        return sInstance;
    }

    public int countdown = 0;

    public AlertDialog dialog;

    public EditText phoneInput;
    public RelativeLayout verifyLayout;
    public EditText verifyInput;
    public TextView sendVerifyButton;
    public TextView registerText;
    public TextView confirmButton;
    public TextView cancelButton;

    /**
     * phoneValid is true only while the code field holds exactly four characters. passwordValid is
     * true only when phoneValid is true and the password field holds 6 to 20 characters. The error
     * flags record which input currently shows the error background.
     */
    public boolean phoneError;
    public boolean verifyError;
    public boolean phoneValid;
    public boolean passwordValid;

    public Activity activity;
    public LoadingDialog loadingDialog;
    public String phone;
    /**
     * Set only when a send fails with code U0022. It is cleared before each send so that an
     * earlier message is not shown for a later failure.
     */
    public String sendErrorMessage;

    public TextWatcher verifyWatcher =  new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing a fifth character sets verifyError and shakes once, and further
            // characters do not shake again because the flag is already set. Deleting back to four
            // characters restores the normal background and sets phoneValid. passwordValid is
            // recomputed here as well, so the order in which the fields are filled does not
            // matter.
            String text = s.toString();
            if (text.length() > 4 && !verifyError) {
                verifyError = true;
                shakeView(verifyLayout);
            }

            if (text.length() <= 4 && verifyError) {
                verifyError = false;
                verifyLayout.setBackgroundResource(R.drawable.kg_v1_user_phone_login_dialog_input_bg);
            }

            if (text.length() == 4) {
                phoneValid = true;
            } else {
                phoneValid = false;
            }

            int passwordLength = phoneInput.getText().length();
            passwordValid = passwordLength >= 6 && passwordLength <= 20 && phoneValid;
        }
    };

    public TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Within 6 to 20 characters any error background is cleared. Above 20 the field is
            // marked and shaken on every change, since no flag guards the shake. Below 6 no error
            // is shown, but passwordValid stays false.
            String input = s.toString();
            if (input.length() >= 6 && input.length() <= 20) {
                if (phoneError) {
                    phoneError = false;
                    phoneInput.setBackgroundResource(R.drawable.kg_v1_user_edittext_corner_bg);
                }
            }

            if (input.length() > 20) {
                phoneError = true;
                shakeView(phoneInput);
            }

            if (input.length() >= 6 && input.length() <= 20 && phoneValid) {
                passwordValid = true;
            } else {
                passwordValid = false;
            }
        }
    };

    /**
     * The activity is stored and later used for strings, animations and the loading dialog. The
     * code request starts before the dialog is built, so the loading indicator appears first. The
     * dialog is shown only if the activity is not finishing, but the setup and request above run
     * regardless.
     */
    public void show(Activity activity) {
        this.activity = activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        builder.setCancelable(true);
        View v = LayoutInflater.from(activity).inflate(R.layout.kg_user_phone_set_password_dialog, null);

        cancelButton = (TextView) v.findViewById(R.id.common_dialog_cancelTx);
        confirmButton = (TextView) v.findViewById(R.id.common_dialog_confirmTx);
        phoneInput = (EditText) v.findViewById(R.id.dialog_phone_num_input_et);
        verifyLayout = (RelativeLayout) v.findViewById(R.id.dialog_phone_verify_layout);
        verifyInput = (EditText) v.findViewById(R.id.dialog_phone_verify_input_et);
        sendVerifyButton = (TextView) v.findViewById(R.id.dialog_phone_send_verify);
        registerText = (TextView) v.findViewById(R.id.dialog_phone_register_tx);
        builder.setView(v);

        phone = KgUserInfo.getInstance().getPrimaryToken();
        registerText.setText(activity.getString(R.string.kg_user_register_send_verify_tip, phone));
        sendVerifyCode(phone);
        confirmButton.setText(R.string.kg_user_phone_dialog_password_exit_confirm);
        cancelButton.setText(R.string.common_dialog_cancel);
        dialog = builder.create();
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sendVerifyButton.setOnClickListener(this);

        verifyInput.addTextChangedListener(verifyWatcher);
        phoneInput.addTextChangedListener(phoneWatcher);

        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
        verifyInput.requestFocus();
    }

    /**
     * Switches to the error background before shaking; the watchers restore the normal background
     * once the text is back in range.
     */
    private void shakeView(View view) {
        view.setBackgroundResource(R.drawable.kg_v1_user_phone_login_dialog_input_error_bg);
        Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
        view.startAnimation(shake);
    }

    /**
     * lastSendTime starts at 0, so the first call always passes the 60-second check. The time is
     * stored before the request, so a failed send also blocks retries for 60 seconds. The value
     * belongs to this instance, so a new instance starts unthrottled.
     */
    private void sendVerifyCode(String phone) {
        // 60秒内不重复发送验证码
        if (System.currentTimeMillis() - lastSendTime < 60 * 1000) {
            PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_user_phone_captcha_send_multiple_tip);
            return;
        }
        lastSendTime = System.currentTimeMillis();
        sendErrorMessage = null;

        showLoading(activity.getString(R.string.kg_user_phone_captcha_send_tip));
        UserProtocolController.sendSmsCode(phone, LOG_TAG, new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(LOG_TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                }
                // Success requires code A0000, msg ok and data.ret equal to 1. Anything else,
                // including a body that does not parse as JSON, posts MSG_CODE_SEND_FAILED.
                if (jsonObject != null) {
                    if ("A0000".equals(jsonObject.optString("code")) && "ok".equals(jsonObject.optString("msg"))) {
                        JSONObject obj = jsonObject.optJSONObject("data");
                        if (obj != null && obj.optInt("ret") == 1) {
                            handler.sendEmptyMessage(MSG_CODE_SENT);
                            return;
                        }
                    }

                    if ("U0022".equals(jsonObject.optString("code"))) {
                        sendErrorMessage = jsonObject.optString("msg");
                    }
                }

                handler.sendEmptyMessage(MSG_CODE_SEND_FAILED);
            }

            @Override
            public void onFailure(NetException exception) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(LOG_TAG, "sendPhoneVerifyCode onErrorResponse = " + exception);
                }
                handler.sendEmptyMessage(MSG_CODE_SEND_FAILED);
            }
        });
    }

    /**
     * Inputs are checked again with PasswordValidator before anything is sent. A rejected code
     * marks and shakes the code layout, a rejected password marks and shakes the password field,
     * and no request is made.
     */
    private void register(String code, String password) {
        if (!PasswordValidator.isValidPin(code)) {
            verifyError = true;
            shakeView(verifyLayout);
            return;
        }

        if (!PasswordValidator.isValidUsername(password)) {
            phoneError = true;
            shakeView(phoneInput);
            return;
        }

        showLoading("");
        // Sends StringUtils.calcMd5 of the typed password, not the text itself. Success here
        // requires only data.ret equal to 1, without the code and msg checks used when sending the
        // code.
        UserProtocolController.resetPassword(code, StringUtils.calcMd5(password), LOG_TAG, new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(LOG_TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                }
                if (jsonObject != null) {
                    JSONObject obj = jsonObject.optJSONObject("data");
                    if (obj != null && obj.optInt("ret") == 1) {
                        handler.sendEmptyMessage(MSG_REGISTER_OK);
                        return;
                    }
                }

                handler.sendEmptyMessage(MSG_REGISTER_FAILED);
            }

            @Override
            public void onFailure(NetException exception) {
                if (DebugLog.isDebug()) {
                    DebugLog.i(LOG_TAG, "sendPhoneVerifyCode onErrorResponse = " + exception.getMessage());
                }
                handler.sendEmptyMessage(MSG_REGISTER_FAILED);
            }
        });
    }

    /**
     * Reads ret at the top level of the body rather than under data. A ret of 1 posts
     * MSG_LOGIN_OK; any other value, a parse failure or a network error posts MSG_LOGIN_FAILED.
     * The loading indicator from register stays up until one of these messages hides it.
     */
    private void fetchUserInfo() {
        UserProtocolController.sendTokenRequest("AcoountMgrFragment", new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(DebugLog.isDebug()) {
                    DebugLog.i("AccountMgrFragment", "onResponse object" + jsonObj);
                }
                if (jsonObj != null) {
                    int ret = jsonObj.optInt("ret");
                    if (ret == 1) {
                        handler.sendEmptyMessage(MSG_LOGIN_OK);
                        return;
                    }
                }
                handler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }

            @Override
            public void onFailure(NetException exception) {
                handler.sendEmptyMessage(MSG_LOGIN_FAILED);
            }
        });
    }

    private void processMessage(Message msg) {
        switch (msg.what) {
            case MSG_CODE_SENT:
                hideLoading();
                // Example: the first tick a second later shows (59). After the tick that shows
                // (0), one more tick finds 0 and restores the plain label, so the counter runs for
                // about 61 seconds.
                countdown = 60;
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                break;
            case MSG_CODE_SEND_FAILED:
                hideLoading();
                // A failed send still starts the counter and shows (59) at once. When the network
                // is unavailable, only the network error is shown and the server message is
                // skipped.
                countdown = 59;
                sendVerifyButton.setText(activity.getString(R.string.kg_user_register_send_verify) + "(" + countdown + ")");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
                    PromptHolder.getInstance().showText(AppContext.getContext(), activity.getString(R.string.kg_common_network_error));
                    return;
                }

                if (TextUtils.isEmpty(sendErrorMessage)) {
                    PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_user_phone_captcha_send_fail_tip);
                } else {
                    PromptHolder.getInstance().showText(AppContext.getContext(), sendErrorMessage);
                }
                break;
            case MSG_COUNTDOWN_TICK:
                if (countdown > 0) {
                    countdown--;
                    sendVerifyButton.setText(activity.getString(R.string.kg_user_register_send_verify) + "(" + countdown + ")");
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                } else {
                    sendVerifyButton.setText(activity.getString(R.string.kg_user_register_send_verify));
                }
                break;
            case MSG_REGISTER_OK:
                fetchUserInfo();
                break;
            case MSG_REGISTER_FAILED:
                hideLoading();
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
                    PromptHolder.getInstance().showText(AppContext.getContext(), activity.getString(R.string.kg_common_network_error));
                    return;
                }

                // Only a failure that arrives while verifyError is unset shakes the code layout;
                // if the flag is already set, the view is left as it is.
                if (!verifyError) {
                    verifyError = true;
                    shakeView(verifyLayout);
                }
                break;
            case MSG_LOGIN_OK:
                KgUserInfo.getInstance().clear();
                hideLoading();
                dialog.dismiss();
                app.login.SharingEvents.resetSharing();
                break;
            case MSG_LOGIN_FAILED:
                KgUserInfo.getInstance().clear();
                hideLoading();
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Refers to its owner through a WeakReference, so queued or delayed messages such as pending
     * countdown ticks do not keep the owner reachable through this handler. Once the owner is
     * collected, messages are dropped.
     */
    public static class DialogHandler extends Handler {
        public WeakReference<PhoneSetPasswordDialog> ownerRef;

        public DialogHandler(PhoneSetPasswordDialog owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            PhoneSetPasswordDialog owner = ownerRef.get();
            if (owner != null) {
                owner.processMessage(msg);
            }
        }
    }

    public long lastSendTime = 0;
    @Override
    public void onClick(View v) {
        // Confirm does nothing, with no feedback, until both flags are true, and it passes the
        // phoneInput text as the password. Resend goes through the same 60-second check as the
        // first send.
        int id = v.getId();
        if (id == R.id.common_dialog_confirmTx) {
            if (phoneValid && passwordValid) {
                register(verifyInput.getText().toString(), phoneInput.getText().toString());
            }
        } else if (id == R.id.common_dialog_cancelTx) {
            dialog.dismiss();
        } else if (id == R.id.dialog_phone_send_verify) {
            sendVerifyCode(phone);
        }
    }

    /**
     * Creates and shows a loading dialog only when none exists. While one is up, later calls are
     * ignored, including their message.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
    }

    /**
     * Always drops the reference, even when the dialog is not showing, so the next showLoading
     * creates a new one.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

}
