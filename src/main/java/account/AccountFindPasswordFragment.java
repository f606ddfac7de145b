/*
 * Lets the user enter a phone number to start a password reset. It checks the number, asks the
 * server for a verification code and, on success, replaces the activity's content with
 * SetPasswordFragment, passing the number along. The network callback does no UI work itself: it
 * posts MSG_NEXT or MSG_FAILURE to mWorkerHandler, and handleMessageImpl switches on those codes
 * to dismiss the loading dialog and then either navigate or show a toast. errorMessage carries a
 * server message from the callback to the failure branch. A text listener drives the error tip and
 * enables the next button only when the text is exactly 11 characters long.
 */
package account;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelteno.view.ErrorTipEdittext;

import annotation.MayBeNull;

import org.json.JSONObject;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.account.UserMainActivity;
import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

import app.AppContext;
import app.toast.PromptHolder;
import app.user.PasswordValidator;
import app.user.UserProtocolController;

import dialog.LoadingDialog;

import base.BackHandledFragment;

public class AccountFindPasswordFragment extends BackHandledFragment implements View.OnClickListener {
    public static final String TAG = "AccountFindPasswordFragment";

    public View rootView;
    public Context context;
    public String phone;
    public ImageView backIcon;
    public ImageView closeIcon;
    public ErrorTipEdittext phoneInput;
    public TextView nextButton;

    public boolean showBackIcon = true;

    public UserMainActivity activity;

    /**
     * Message codes posted to mWorkerHandler by the request callback and matched in
     * handleMessageImpl.
     */
    public static final int MSG_NEXT = 1;
    public static final int MSG_FAILURE = 2;


    /**
     * True while the phone error tip is shown, so the tip is set only once however many clicks or
     * keystrokes follow, and is hidden only once when the text shrinks back.
     */
    public boolean phoneValid;

    public LoadingDialog loadingDialog;

    /**
     * Holds the server's msg when the response code/msg pair is not the success pair; it is reset
     * before each request so an old message never shows for a later failure.
     */
    public String errorMessage;

    @MayBeNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = (UserMainActivity) getActivity();

        // rootView is kept when the view is recreated, so inflation, skinning, argument reading
        // and listener setup run only the first time; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_v1_user_account_find_password_fragment, container, false);
            SkinManager.getInstance().applySkin(rootView, true);

            Bundle args = getArguments();
            if (args != null) {
                // ACTION_VIEW_VISIBLE false hides the back icon, and INPUT_PHONE_NUM pre-fills the
                // input through initViews.
                showBackIcon = args.getBoolean("ACTION_VIEW_VISIBLE", true);
                phone = args.getString("INPUT_PHONE_NUM");
            }

            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the applySkin call made on the same rootView in onCreateView.
        SkinManager.with(rootView).cleanAttrs(true);
    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    private void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.icon_action_back);
        closeIcon = (ImageView) rootView.findViewById(R.id.icon_action_close);
        phoneInput = (ErrorTipEdittext) rootView.findViewById(R.id.account_num_input_et);
        nextButton = (TextView) rootView.findViewById(R.id.user_phone_next_tx);

        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backIcon.setVisibility(showBackIcon ? View.VISIBLE : View.GONE);
        phoneInput.setTextChangeListener(phoneWatcher);
        phoneInput.setText(phone);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.icon_action_back) {
            // Hides the keyboard attached to the phone input before going back or finishing the
            // activity.
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), phoneInput);
            activity.onBackPressed();
        } else if (id == R.id.icon_action_close) {
            KeyboardUtils.hideKeyboard(getActivity().getApplicationContext(), phoneInput);
            getActivity().finish();
        } else if (id == R.id.user_phone_next_tx) {
            onNextClick();
        }
    }

    private void onNextClick() {
        phone = phoneInput.getText();
        DebugLog.i(TAG, "phone : " + phone);
        // Only a number accepted by PasswordValidator triggers a request; otherwise the tip is
        // shown, guarded by phoneValid so repeated clicks do not set it again.
        if (PasswordValidator.isValidPhone(phone)) {
            sendVerifyCode(phone);
        } else {
            if (!phoneValid) {
                phoneValid = true;

                phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
            }
        }
    }

    private void sendVerifyCode(String phone) {
        // showLoading builds a dialog only if none exists, so a second click while a request is
        // pending does not stack dialogs; the empty message falls back to the loading string.
        showLoading("");
        errorMessage = null;
        UserProtocolController.requestPhoneCode(phone, TAG, new StringCallback() {
            @Override
            public void onFailure(NetException e) {
                // The callback may arrive after the fragment is detached; returning early keeps
                // getString and the handler from running without an activity.
                if (!isAdded()) {
                    return;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onErrorResponse = " + e.getMessage());
                }
                mWorkerHandler.sendEmptyMessage(MSG_FAILURE);
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                if (!isAdded()) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.getBody());
                } catch (Exception je) {
                    je.printStackTrace();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendPhoneVerifyCode onResponse jsonObject = " + jsonObject);
                }
                if (jsonObject != null) {
                    // Success needs code A0000, msg ok and data.ret equal to 1. For example, a
                    // body with A0000 and ok but ret 0 falls through to MSG_FAILURE with
                    // errorMessage still null, so the generic send-failure tip is shown.
                    if ("A0000".equals(jsonObject.optString("code"))
                            && "ok".equals(jsonObject.optString("msg"))) {
                        JSONObject data = jsonObject.optJSONObject("data");

                        if (data != null) {
                            int ret = data.optInt("ret");
                            if (ret == 1) {
                                mWorkerHandler.sendEmptyMessage(MSG_NEXT);
                                return;
                            }
                        }
                    } else {
                        // Any other code or msg keeps the server's msg text for the failure toast.
                        errorMessage = jsonObject.optString("msg");
                    }
                }
                // Reached for an unparsable body, missing data or ret other than 1.
                mWorkerHandler.sendEmptyMessage(MSG_FAILURE);
            }
        });
    }

    private void showLoading(String message) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.loading);
                }
                loadingDialog.setMessage(message);
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Reset even when the dialog was not showing, so the next showLoading builds a fresh one.
        loadingDialog = null;
    }

    @Override
    public void handleMessageImpl(Message msg) {
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_NEXT:
                dismissDialog();

                // Re-reads the input rather than reusing the requested number, so
                // SetPasswordFragment gets whatever text is in the field now.
                phone = phoneInput.getText();

                Bundle bundle = new Bundle();
                bundle.putString("INPUT_PHONE_NUM", phone);

                activity.setContentFragment(SetPasswordFragment.class,
                        "account_set_password_fragment", bundle);
                break;
            case MSG_FAILURE:
                dismissDialog();

                // A missing network takes priority over any server message; otherwise the stored
                // server msg is shown if present, else the generic send-failure string.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.get())) {
                    PromptHolder.getInstance().showToast(AppContext.get(), getString(R.string.kg_common_network_error));
                    return;
                }
                if (TextUtils.isEmpty(errorMessage)) {
                    PromptHolder.getInstance().showToast(AppContext.get(), R.string.kg_user_phone_captcha_send_fail_tip);
                } else {
                    PromptHolder.getInstance().showToast(AppContext.get(), errorMessage);
                }
                break;
        }
    }

    public ErrorTipEdittext.TextChangeListener phoneWatcher = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged2(String text) {
            if (!isAdded()) {
                return;
            }

            // Lengths above 11 show the tip once and dropping back to 11 or fewer hides it once,
            // with phoneValid recording which state is active.
            if (text.length() > 11) {
                if (!phoneValid) {
                    phoneValid = true;

                    phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
                }
            }
            if (text.length() <= 11) {
                if (phoneValid) {
                    phoneValid = false;

                    phoneInput.hideError();
                }
            }

            // The button depends only on length; PasswordValidator still decides on click, so an
            // 11-character invalid number is caught in onNextClick.
            if (text.length() == 11) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }
    };
}
