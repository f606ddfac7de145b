/*
 * Lets the user bind a phone number with an SMS code. The send button validates the number, allows
 * one request per 60 seconds by lastSendTime and calls UserProtocolController.sendSmsCode; the
 * submit button validates number and code and calls bindPhone. Network callbacks only parse the
 * response and post a message to DialogHandler, which passes it to handleMessageImpl to update the
 * button countdown, show toasts, close the loading dialog and, on success, close this dialog. The
 * handler is created in onCreate, so no request can be made before it. Show and click events carry
 * from 2 and type 5; area is 1 for send and submit and 2 for closing.
 */
package redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;
import app.login.StatisticsHelper;
import app.statistics.EventBuilder;
import app.toast.PromptHolder;
import app.user.PasswordValidator;
import app.user.UserProtocolController;

import app.video.PlayerCallbackProxy;

import dialog.LoadingDialog;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RedpacketPhoneBindDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "RedpacketPhoneBindDialog";
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView sendCodeButton;
    public TextView submitButton;
    public ImageView closeButton;
    /**
     * Created in onCreate and reached by callbacks through getHandler; it holds this dialog only
     * weakly.
     */
    public DialogHandler handler;

    /**
     * Message codes handled by handleMessageImpl; MSG_COUNTDOWN_TICK drives the one-second resend
     * countdown.
     */
    public static final int MSG_CODE_SENT = 1;
    public static final int MSG_SEND_FAILED = 2;
    public static final int MSG_COUNTDOWN_TICK = 3;
    public static final int MSG_BIND_SUCCESS = 4;
    public static final int MSG_BIND_FAILED = 5;

    /**
     * At most one loading dialog exists: showLoading creates it only when null, and dismissDialog
     * closes it and clears the field.
     */
    public LoadingDialog loadingDialog;
    /**
     * Set when a send starts, even if it later fails. Starting at 0 means the first click always
     * passes the 60000 ms check.
     */
    public long lastSendTime = 0;
    /**
     * Seconds left before the send button is enabled again; counts down from 59 to 0.
     */
    public int countdownSeconds = 0;

    /**
     * Does nothing when a visible dialog with this tag exists; otherwise adds a new one.
     */
    public static void show5(Activity activity) {
        FragmentManager f = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment fragment = f.findFragmentByTag(TAG);
        if (fragment != null && fragment.isVisible()) {
            return;
        }
        RedpacketPhoneBindDialog dialog = new RedpacketPhoneBindDialog();
        dialog.show(f, TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(video.yixia.tv.bbfeedplayer.R.layout.ui_redpacket_phone_bind_dialog, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        phoneEdit = v.findViewById(video.yixia.tv.bbfeedplayer.R.id.redpacket_phone_edit_view);
        codeEdit = v.findViewById(video.yixia.tv.bbfeedplayer.R.id.redpacket_verification_code_edit_view);
        sendCodeButton = v.findViewById(video.yixia.tv.bbfeedplayer.R.id.redpacket_verification_code_send_btn);
        submitButton = v.findViewById(video.yixia.tv.bbfeedplayer.R.id.redpacket_submit_btn);
        closeButton = v.findViewById(video.yixia.tv.bbfeedplayer.R.id.icon_action_close);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, video.yixia.tv.bbfeedplayer.R.style.Dialog_Common);
        handler = new DialogHandler(this);
        // Reported in onCreate, so it runs again whenever the fragment is recreated with a saved
        // state.
        new EventBuilder().addParam("from", "2")
                .addParam("type", "5")
                .setEventName("red_popup_show")
                .report();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // A missing dialog or window throws here and is ignored; only the animation is set,
            // not the size.
            WindowManager.LayoutParams mParams = getDialog().getWindow().getAttributes();
            mParams.windowAnimations = android.R.style.Animation_Dialog;
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored, with a debug warning, when the context is not an Activity.
        int i = v.getId();
        Activity activity = null;
        if (getContext() != null && getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        if (activity == null) {
            if(DebugLog.isDebug()){
                DebugLog.w(TAG," context is null or not Activity");
            }
            return;
        }

        if (i == video.yixia.tv.bbfeedplayer.R.id.icon_action_close) {
            new EventBuilder().addParam("from", "2")
                    .addParam("type", "5")
                    .addParam("area", "2")
                    .setEventName("red_popup_click")
                    .report();
            dismiss();

        } else if (i == video.yixia.tv.bbfeedplayer.R.id.redpacket_verification_code_send_btn) {
            new EventBuilder().addParam("from", "2")
                    .addParam("type", "5")
                    .addParam("area", "1")
                    .setEventName("red_popup_click")
                    .report();
            onSendCodeClicked();

        } else if (i == video.yixia.tv.bbfeedplayer.R.id.redpacket_submit_btn) {
            new EventBuilder().addParam("from", "2")
                    .addParam("type", "5")
                    .addParam("area", "1")
                    .setEventName("red_popup_click")
                    .report();
            // Focus is cleared from both fields before the bind request starts.
            phoneEdit.clearFocus();
            codeEdit.clearFocus();
            bindPhone(phoneEdit.getText().toString(), codeEdit.getText().toString());
        }
    }

    /**
     * Records the send time, disables the send button and shows a non-cancelable loading dialog
     * before the request. Success needs code A0000, msg "ok" and data.ret 1; code U0022 sends a
     * specific message; any other reply or an unparsable body sends MSG_SEND_FAILED without text,
     * which falls back to the default tip.
     */
    private void requestVerifyCode(final String phone) {
        lastSendTime = System.currentTimeMillis();
        sendCodeButton.setEnabled(false);
        showLoading(AppContext.getAppContext().getString(R.string.kg_user_phone_captcha_send_tip),
                false);
        UserProtocolController.sendSmsCode(phone, TAG, new StringCallback() {
            @Override
            public void onFailure(NetException e) {
                // The callback may arrive after the dialog is removed; it then does nothing.
                if (!isAdded()) return;
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e.getMessage());
                }
                Message msg = getHandler(RedpacketPhoneBindDialog.this).obtainMessage(MSG_SEND_FAILED, getString(video.yixia.tv.bbfeedplayer.R.string.kg_user_phone_captcha_send_fail_tip));
                getHandler(RedpacketPhoneBindDialog.this).sendMessage(msg);
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                if (!isAdded()) return;
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(response.getBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + responseJson);
                }
                if (responseJson != null) {
                    //发送成功
                    if ("A0000".equals(responseJson.optString("code")) && "ok".equals(responseJson.optString("msg")) && responseJson.optJSONObject("data").optInt("ret") == 1) {
                        getHandler(RedpacketPhoneBindDialog.this).sendEmptyMessage(MSG_CODE_SENT);
                    } else if ("U0022".equals(responseJson.optString("code"))) {
                        String message = AppContext.getAppContext().getString(R.string.kg_user_phone_captcha_send_multiple_tip_3);
                        Message msg = getHandler(RedpacketPhoneBindDialog.this).obtainMessage(MSG_SEND_FAILED, message);
                        getHandler(RedpacketPhoneBindDialog.this).sendMessage(msg);
                    } else {
                        getHandler(RedpacketPhoneBindDialog.this).sendEmptyMessage(MSG_SEND_FAILED);
                    }
                } else {
                    getHandler(RedpacketPhoneBindDialog.this).sendEmptyMessage(MSG_SEND_FAILED);
                }
            }
        });
    }

    /**
     * Throttle example: a send at t=1,000,000 ms makes a click at 1,030,000 show the "too often"
     * toast (30,000 < 60000), while a click at 1,060,000 sends again (60,000 is not less).
     */
    private void onSendCodeClicked() {
        String phone = phoneEdit.getText().toString();
        DebugLog.i(TAG, "phone : " + phone);
        if (PasswordValidator.isValidPhone(phone)) {
            if (System.currentTimeMillis() - lastSendTime < 60000) {
                PromptHolder.getInstance().showToast(AppContext.getAppContext(), R.string.kg_user_phone_captcha_send_multiple_tip);
            } else {
                phoneEdit.clearFocus();

                codeEdit.requestFocus();
                requestVerifyCode(phone);
            }
        } else {
            PromptHolder.getInstance().showToast(AppContext.getAppContext(), getString(R.string.kg_user_phone_error_tip));
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it, the
     * main thread in onCreate. Messages are dropped once the dialog is collected or detached.
     */
    public static class DialogHandler extends Handler {

        public WeakReference<RedpacketPhoneBindDialog> dialogRef;

        public DialogHandler(RedpacketPhoneBindDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            RedpacketPhoneBindDialog dialog = dialogRef.get();
            if (dialog == null) return;
            if (!dialog.isAdded()) return;
            dialog.handleMessageImpl(msg);
        }
    }

    /**
     * Gives the anonymous callbacks the handler field of the dialog passed in.
     */
    public static DialogHandler getHandler(RedpacketPhoneBindDialog dialog) {
        return dialog.handler;
    }

    /**
     * Closes only the loading dialog, never this one; safe to call when none is shown.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Also checks isAdded, because a delayed countdown tick can arrive after the fragment is
     * detached.
     */
    public void handleMessageImpl(Message msg) {
        if (!isAdded()) return;
        switch (msg.what) {
            case MSG_CODE_SENT:
                // The countdown shows "(59s)" and then decrements once per tick; after 59 ticks it
                // reads "(0s)" and the 60th tick restores the label and enables the button, about
                // 60 seconds, matching the resend throttle.
                countdownSeconds = 59;
                sendCodeButton.setText("(" + countdownSeconds + "s)");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                dismissDialog();
                break;
            case MSG_COUNTDOWN_TICK:
                if (countdownSeconds > 0) {
                    countdownSeconds--;
                    sendCodeButton.setText("(" + countdownSeconds + "s)");
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                } else {
                    sendCodeButton.setText(getString(R.string.kg_user_phone_send_verify));
                    sendCodeButton.setEnabled(true);
                }
                // Runs on every tick; harmless because dismissDialog checks for a shown loading
                // dialog.
                dismissDialog();
                break;
            case MSG_SEND_FAILED:
                // A failed send also starts the countdown, so the button stays disabled for about
                // 60 seconds either way.
                countdownSeconds = 59;
                sendCodeButton.setText("(" + countdownSeconds + "s)");
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                // With no network only the generic network toast is shown and the message text is
                // not used.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getAppContext())) {
                    PromptHolder.getInstance().showToast(AppContext.getAppContext(), getString(R.string.kg_common_network_error));
                    return;
                }
                // Messages sent with sendEmptyMessage carry no object, so msgText is null and the
                // default send-fail tip is shown.
                String msgText = (String) msg.obj;
                if (TextUtils.isEmpty(msgText)) {
                    PromptHolder.getInstance().showToast(AppContext.getAppContext(), R.string.kg_user_phone_captcha_send_fail_tip);
                } else {
                    PromptHolder.getInstance().showToast(AppContext.getAppContext(),
                            msgText);
                }
                dismissDialog();
                break;
            case MSG_BIND_FAILED:
                dismissDialog();
                // The loading dialog is closed first, so it goes away even when only the network
                // toast is shown.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getAppContext())) {
                    PromptHolder.getInstance().showToast(AppContext.getAppContext(), getString(R.string.kg_common_network_error));
                    return;
                }
                // The server msg text is shown when present; otherwise a fixed toast says the code
                // and phone do not match.
                if (msg.obj != null && msg.obj instanceof String) {
                    PromptHolder.getInstance().showToast(AppContext.getAppContext(), (String) msg.obj);
                } else {
                    PromptHolder.getInstance().showToast(AppContext.getAppContext(), "你填写的验证码和手机不匹配，请重试");
                }
                break;
            case MSG_BIND_SUCCESS:
                // On success this toast is shown, then both the loading dialog and this dialog are
                // closed.
                PromptHolder.getInstance().showToast(AppContext.getAppContext(), "填写成功，0.5元奖金已经放入你的零钱账号，请查收");
                dismissDialog();
                dismiss();
                break;
        }
    }

    /**
     * Success needs code A0000 and data.ret equal to the string "1". A0000 with any other ret
     * falls through to a failure with no text; any other code fails with the server msg. Outcomes
     * are tracked with trackAccountChange, 0 on success and 1 on failure.
     */
    private void bindPhone(final String phone, String code) {
        if (!PasswordValidator.isValidPhone(phone)) {
            PromptHolder.getInstance().showToast(AppContext.getAppContext(), getString(R.string.kg_user_phone_error_tip));
            return;
        }
        if (!PasswordValidator.isValidPin(code)) {
            PromptHolder.getInstance().showToast(AppContext.getAppContext(), getString(R.string.kg_user_phone_verify_error_tip));
            return;
        }
        showLoading(AppContext.getAppContext().getString(video.yixia.tv.bbfeedplayer.R.string.loading), false);
        UserProtocolController.bindPhone(phone, code,
                TAG, new StringCallback() {
                    @Override
                    public void onFailure(NetException e) {
                        if (!isAdded()) return;
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e);
                        }

                        getHandler(RedpacketPhoneBindDialog.this).sendEmptyMessage(MSG_BIND_FAILED);
                        StatisticsHelper.trackAccountChange(4,
                                phone,
                                1,
                                e.toString()
                        );
                    }

                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        if (!isAdded()) return;
                        JSONObject responseJson = null;
                        try {
                            responseJson = new JSONObject(response.getBody());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + responseJson);
                        }
                        if (responseJson != null) {
                            try {
                                if ("A0000".equals(responseJson.optString("code"))) {
                                    // getJSONObject and getString throw when data or ret is
                                    // missing; the catch below tracks that and the method ends in
                                    // a failure.
                                    if (TextUtils.equals("1", responseJson.getJSONObject("data").getString("ret"))) {
                                        Message msg = android.os.Message.obtain();
                                        msg.what = MSG_BIND_SUCCESS;
                                        msg.obj = phone;
                                        getHandler(RedpacketPhoneBindDialog.this).sendMessage(msg);
                                        StatisticsHelper.trackAccountChange(4, phone, 0, "");
                                        return;
                                    }
                                } else {
                                    Message message = getHandler(RedpacketPhoneBindDialog.this).obtainMessage();
                                    message.what = MSG_BIND_FAILED;
                                    message.obj = responseJson.optString("msg");
                                    getHandler(RedpacketPhoneBindDialog.this).sendMessage(message);
                                    StatisticsHelper.trackAccountChange(4, phone, 1, responseJson.optString("msg"));
                                    return;
                                }
                            } catch (Exception e) {
                                // After tracking the exception, control falls through to the
                                // generic failure message.
                                StatisticsHelper.trackAccountChange(4, phone, 1, e.getMessage());
                            }
                        }
                        getHandler(RedpacketPhoneBindDialog.this).sendEmptyMessage(MSG_BIND_FAILED);
                    }
                });
    }

    /**
     * Back press never closes the loading dialog; cancelable only controls outside touches. While
     * one is shown, a second call keeps the old message.
     */
    public void showLoading(String resum, boolean cancelable) {
        try {
            if (loadingDialog == null && isAdded()) {
                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(cancelable);
                loadingDialog.setMessage(resum);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onBackPressed replaces the normal cancel, so back reports area 2 and calls the Dialog's
        // own dismiss, which also closes the fragment.
        return new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                new EventBuilder().addParam("from", "2")
                        .addParam("type", "5")
                        .addParam("area", "2")
                        .setEventName("red_popup_click")
                        .report();
                dismiss();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every close path, since each one ends in fragment destruction.
        PlayerCallbackProxy.getInstance().selectTab(-1);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
