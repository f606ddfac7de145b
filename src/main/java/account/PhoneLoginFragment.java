/*
 * Handles login with a phone number and password, and opens password recovery, PhoneLoginFragment2
 * and third-party logins. The password is MD5-hashed before loginByPhone. The response is parsed
 * into the KgUserInfo singleton, and the result is posted to mWorkerHandler as a message code that
 * handleMessageImpl turns into finishing the activity or showing an error. Third-party auth goes
 * through ThirdLoginListener, which passes a successful result to UserHelper with LoginListener;
 * both hold the fragment weakly and post MSG_SHOW_LOADING, MSG_DISMISS or MSG_FINISH. Two text
 * watchers keep phoneLengthOk and passwordLengthOk, which gate the login button and the click
 * handler.
 */
package account;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelteno.view.ErrorTipEdittext;

import annotation.MayBeNull;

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
import video.yixia.tv.lab.utils.StringUtils;

import app.AppContext;
import app.login.ShareAvailability;
import app.login.ShareManager;
import app.login.SharingEvents;
import app.login.StatisticsHelper;
import app.social.ShareAuthResult;
import app.social.SocialAuthCallback;
import app.social.SocialLogin;
import app.toast.DialogUtils;
import app.toast.PromptHolder;
import app.user.PasswordValidator;
import app.user.UserHelper;
import app.user.UserProtocolController;

import dialog.LoadingDialog;

import base.BackHandledFragment;

public class PhoneLoginFragment extends BackHandledFragment implements View.OnClickListener {
    public static final String TAG = "PhoneLoginFragment";

    public View rootView;
    public Context context;

    public String phone;

    public ImageView backIcon;
    public ImageView closeIcon;
    public ErrorTipEdittext phoneInput;
    public RelativeLayout passwordLayout;
    public ErrorTipEdittext passwordInput;
    public TextView forgotPasswordText;
    public TextView loginButton;
    public TextView accountLoginTip;

    /**
     * Message codes handled in handleMessageImpl; the request callback and both static listener
     * classes post these same codes to mWorkerHandler.
     */
    public static final int MSG_LOGIN_OK = 1;
    public static final int MSG_LOGIN_FAILED = 2;
    public static final int MSG_FINISH = 3;
    public static final int MSG_DISMISS = 4;
    public static final int MSG_SHOW_LOADING = 5;

    public UserMainActivity activity;

    public boolean showBackIcon = true;
    /**
     * True while the phone error tip is shown, so the tip is set once and hidden once rather than
     * on every keystroke.
     */
    public boolean phoneInvalid;
    /**
     * Both length flags must be true before a login click sends anything; the text watchers keep
     * them current.
     */
    public boolean phoneLengthOk;
    public boolean passwordLengthOk;

    public LoadingDialog loadingDialog;

    public ThirdLoginListener thirdLoginListener;
    public LoginListener loginCallback;

    /**
     * When true and the user ends up logged in, UserFragmentActivity is launched with 8 before the
     * activity finishes; it is also forwarded to PhoneLoginFragment2.
     */
    public boolean goAccountMgrNext2 = false;
    @MayBeNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = (UserMainActivity) getActivity();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_v1_user_account_login_fragment, container, false);
            SkinManager.getInstance().applySkin(rootView, true);

            Bundle args = getArguments();
            if (args != null) {
                showBackIcon = args.getBoolean("ACTION_VIEW_VISIBLE", true);
                goAccountMgrNext2 = args.getBoolean("ACTION_GO_ACCOUNT_MGR_NEXT", false);
            }

            initViews();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are created in onCreate, before any view exists to start a login; each
        // wraps this fragment in a WeakReference, so a pending callback does not keep the fragment
        // reachable.
        thirdLoginListener = new ThirdLoginListener(this);
        loginCallback = new LoginListener(this);
    }

    @Override
    public boolean onBackPressed() {

        return false;
    }

    private void initViews() {
        backIcon = (ImageView) rootView.findViewById(R.id.icon_action_back);
        closeIcon = (ImageView) rootView.findViewById(R.id.icon_action_close);
        // The close icon is forced visible with another image, and a click on it is handed to
        // ShareManager rather than finishing the activity.
        closeIcon.setVisibility(View.VISIBLE);
        closeIcon.setImageResource(R.mipmap.kg_mine_setting_dmodel);
        phoneInput = (ErrorTipEdittext) rootView.findViewById(R.id.account_num_input_et);
        passwordLayout = (RelativeLayout) rootView.findViewById(R.id.phone_password_layout);
        passwordInput = (ErrorTipEdittext) rootView.findViewById(R.id.account_password_input_et);
        forgotPasswordText = (TextView) rootView.findViewById(R.id.account_find_password);
        loginButton = (TextView) rootView.findViewById(R.id.user_phone_login_tx);
        accountLoginTip = (TextView) rootView.findViewById(R.id.user_phone_account_login_tip);

        backIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        accountLoginTip.setOnClickListener(this);


        backIcon.setVisibility(showBackIcon ? View.VISIBLE : View.GONE);
        phoneInput.setTextChangeListener(phoneWatcher);
        passwordInput.setTextChangeListener(passwordWatcher);
        phoneInput.focusEdit();
        // The layout is activated here and deactivated only when an error goes into the password
        // tip, so activation marks a password field with no error.
        passwordLayout.setActivated(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.icon_action_back) {
            KeyboardUtils.hideKeyboard(AppContext.get(), phoneInput);
            KeyboardUtils.hideKeyboard(AppContext.get(), passwordInput);
            activity.onBackPressed();
        } else if (id == R.id.icon_action_close) {
            ShareManager.getInstance().handleActivity(getActivity());
        } else if (id == R.id.account_find_password) {
            //忘记密码
            phoneInput.clearEditFocus();
            passwordInput.clearEditFocus();
            forgotPasswordText.requestFocus();
            // The current phone text is forwarded so AccountFindPasswordFragment can pre-fill it.
            phone = phoneInput.getText();

            Bundle bundle = new Bundle();
            bundle.putString("INPUT_PHONE_NUM", phone);

            activity.setContentFragment(AccountFindPasswordFragment.class,
                    "account_find_password_fragment", bundle);
        } else if (id == R.id.user_phone_login_tx) {
            // The login way is tracked on every click, even when the length flags block the
            // request.
            StatisticsHelper.trackLoginWay(2);

            if (passwordLengthOk && phoneLengthOk) {
                phone = phoneInput.getText();
                login(phone, passwordInput.getText());
            }
        } else if (id == R.id.user_phone_account_login_tip) {
            // When the back icon is shown, this tip acts like back; otherwise it opens
            // PhoneLoginFragment2 and forwards goAccountMgrNext2.
            if (showBackIcon) {
                activity.onBackPressed();
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("ACTION_GO_ACCOUNT_MGR_NEXT", goAccountMgrNext2);

                activity.setContentFragment(PhoneLoginFragment2.class,
                        "phone_login_fragment", bundle);
            }
        } else if (id == R.id.third_login_weixin) {
            // A true result from showWechatMissingToast stops here; loginWithWeixin then makes its
            // own install and API checks.
            if (ShareAvailability.showWechatMissingToast()) {
                return;
            }
            loginWithWeixin();

            StatisticsHelper.trackLoginWay(3);
        } else if (id == R.id.third_login_qq) {
            if (ShareAvailability.showQqMissingToast(getActivity())) {
                return;
            }
            SocialLogin.getInstance(getActivity()).loginQq(thirdLoginListener);

            StatisticsHelper.trackLoginWay(4);
        } else if (id == R.id.third_login_sina) {
            StatisticsHelper.trackLoginWay(5);
            SocialLogin.getInstance(getActivity()).loginWeibo(thirdLoginListener);
        }
    }

    private void showLoading(String message) {
        try {
            // One dialog at a time, and only while attached, since LoadingDialog is built on the
            // activity.
            if (loadingDialog == null && isAdded()) {
                loadingDialog = new LoadingDialog(activity);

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
        loadingDialog = null;
    }

    @Override
    public void handleMessageImpl(Message msg) {
        if (!isAdded()) {
            return;
        }
        switch (msg.what) {
            case MSG_LOGIN_OK://登录成功
                // The source passed to SharingEvents is the activity's loginFrom when positive,
                // otherwise 42; for example, loginFrom 0 dispatches state 0 with source 42.
                int loginFrom = activity != null && activity.loginFrom > 0
                        ? activity.loginFrom : 42;
                SharingEvents.dispatchSharingState(0, loginFrom);
                dismissDialog();

                phoneInput.clearEditFocus();
                passwordInput.focusEdit();
                KeyboardUtils.hideKeyboard(AppContext.get(), passwordInput);

                if (goAccountMgrNext2 && KgUserInfo.getInstance().isLogin()) {
                    UserFragmentActivity.launch(getContext(), 8);
                }
                activity.finish();

                break;
            case MSG_LOGIN_FAILED://登录失败
                dismissDialog();
                // With no network, the error goes into the password tip and the layout is
                // deactivated; no server code is checked.
                if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.get())) {
                    passwordInput.setError(getString(R.string.kg_common_network_error));
                    passwordLayout.setActivated(false);
                    return;
                }

                // The failure code is read from KgUserInfo through getQqOpenId. Only U0030 and
                // U0031 produce UI here, so any other code or a request failure just leaves the
                // dialog dismissed.
                String code = KgUserInfo.getInstance().getQqOpenId();
                if ("U0030".equals(code)) {
                    //手机号未注册
                    DialogUtils.showConfirmDialog(
                            activity,
                            getString(R.string.kg_user_phone_no_register_tip),
                            getString(R.string.common_dialog_confirm),
                            getString(R.string.common_dialog_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming opens PhoneLoginFragment2 pre-filled with the
                                    // phone that was submitted; the cancel handler is empty.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("INPUT_PHONE_NUM", phone);

                                    activity.setContentFragment(PhoneLoginFragment2.class,
                                            "phone_login_fragment", bundle);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                } else if ("U0031".equals(code)) {
                    // For U0031, the text from getWechatOpenId is shown as the password tip, the
                    // layout is deactivated and focus moves to the password field.
                    passwordInput.setError(KgUserInfo.getInstance().getWechatOpenId());
                    passwordLayout.setActivated(false);
                    passwordInput.focusEdit();
                }
                break;
            case MSG_SHOW_LOADING:
                showLoading(getString(R.string.loading));
                break;
            case MSG_DISMISS:
                dismissDialog();
                break;
            case MSG_FINISH:
                dismissDialog();
                // Same exit as MSG_LOGIN_OK but reached from the third-party path; there the
                // SharingEvents dispatch is done in LoginListener instead.
                if (goAccountMgrNext2&&KgUserInfo.getInstance().isLogin()) {
                    UserFragmentActivity.launch(getContext(), 8);
                }
                activity.finish();
                break;
        }
    }

    private void login(String phone, String password) {
        if (!PasswordValidator.isValidPhone(phone)) {
            // Setting phoneInvalid lets the phone watcher hide this tip once the text is 11
            // characters or fewer.
            phoneInvalid = true;
            phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
            phoneInput.focusEdit();
            return;
        }

        showLoading("");

        // Only the MD5 of the typed password is sent; calcMd5 is applied to the raw input text.
        UserProtocolController.loginByPhone(phone, StringUtils.calcMd5(password), TAG, new StringCallback() {

            @Override
            public void onFailure(NetException e) {
                if (!isAdded()) {
                    return;
                }
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "sendphonePasswordCode onErrorResponse = " + e.getMessage());
                }
                mWorkerHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
                // Tracked as way 2, matching the trackLoginWay(2) made on the login click.
                StatisticsHelper.trackLoginError("2", e.toString());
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
                    DebugLog.i(TAG, "sendphonePasswordCode onResponse jsonObject = " + jsonObject);
                }
                if (jsonObject != null) {
                    // The response is parsed into KgUserInfo and status is set to 1 before isLogin
                    // is checked, so success is decided by the stored user state, not by a code
                    // read here.
                    UserParseUtils.parseUserInfoFromJson(jsonObject);
                    KgUserInfo.getInstance().setStatus(1);

                    if (KgUserInfo.getInstance().isLogin()) {
                        mWorkerHandler.sendEmptyMessage(MSG_LOGIN_OK);
                        // The sync is started after the success message is queued, and the return
                        // skips the failure tracking below.
                        UserProtocolController.syncUserInfoByToken();
                        return;
                    } else {
                        if (!TextUtils.isEmpty(KgUserInfo.getInstance().getWechatOpenId())) {
                            // A non-empty getWechatOpenId value is toasted here and
                            // MSG_LOGIN_FAILED still follows, so for U0031 the same text also
                            // appears as the password tip.
                            PromptHolder.getInstance().showToast(AppContext.get(), KgUserInfo.getInstance().getWechatOpenId());
                        }
                    }
                }
                // An unparsable body reaches here with a null object and is tracked with an empty
                // string.
                StatisticsHelper.trackLoginError("2", jsonObject != null ? jsonObject.toString() : "");
                mWorkerHandler.sendEmptyMessage(MSG_LOGIN_FAILED);

            }
        });
    }

    public ErrorTipEdittext.TextChangeListener phoneWatcher = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged2(String text) {
            if (!isAdded()) {
                return;
            }
            if (text.length() > 11) {
                if (!phoneInvalid) {
                    phoneInvalid = true;

                    phoneInput.setError(getString(R.string.kg_user_phone_error_tip));
                }
            }
            if (text.length() <= 11) {
                if (phoneInvalid) {
                    phoneInvalid = false;

                    phoneInput.hideError();
                }
            }

            // The button is enabled only when the phone is exactly 11 characters and the password
            // flag is set. For example, with a valid password, a phone going from 10 to 11
            // characters turns the button on, and going back to 10 turns it off. Without the
            // password flag, the button keeps the state the password watcher last gave it.
            if (text.length() == 11) {
                phoneLengthOk = true;
                if (passwordLengthOk) {
                    loginButton.setEnabled(true);
                }
            } else {
                phoneLengthOk = false;
                if (passwordLengthOk) {
                    loginButton.setEnabled(false);
                }
            }
        }
    };

    public ErrorTipEdittext.TextChangeListener passwordWatcher = new ErrorTipEdittext.TextChangeListener() {
        @Override
        public void onTextChanged2(String text) {
            if (!isAdded()) {
                return;
            }
            // Any length of 6 or more clears a tip left by a failed login or network error,
            // including lengths above 20.
            if (text.length() >= 6) {
                passwordInput.hideError();
                passwordLayout.setActivated(true);
            }
            // Passwords of 6 to 20 characters count as valid; 5 or 21 characters disable the
            // button whatever the phone holds.
            if (text.length() >= 6 && text.length() <= 20) {
                passwordLengthOk = true;
                if (phoneLengthOk) {
                    loginButton.setEnabled(true);
                }
            } else {
                passwordLengthOk = false;
                loginButton.setEnabled(false);
            }
        }
    };


    private void loginWithWeixin() {
        // Checks run in order: app installed, then API support, then login through
        // thirdLoginListener.
        if (!SocialLogin.getInstance(getActivity()).isWxInstalled()) {
            PromptHolder.getInstance().showToast(AppContext.get(), R.string.weixin_dialog_msg_no_weixin_app);
        } else if (!SocialLogin.getInstance(getActivity()).isWxSupportApi()) {
            Toast.makeText(getContext(), "请更新您的微信版本", Toast.LENGTH_LONG).show();
        } else {
            SocialLogin.getInstance(getActivity()).loginWeixin(thirdLoginListener);
        }
    }


    /**
     * Receives the social SDK's callbacks and posts to the fragment's handler only while the
     * fragment is still referenced and added; error, failure and cancel dispatch SharingEvents
     * even when it is gone.
     */
    public static class ThirdLoginListener implements SocialAuthCallback {
        public WeakReference<PhoneLoginFragment> weakActivity;

        public ThirdLoginListener(PhoneLoginFragment activity) {
            weakActivity = new WeakReference<PhoneLoginFragment>(activity);
        }

        @Override
        public void onStart() {
            if (weakActivity.get() == null || !weakActivity.get().isAdded()) {
                return;
            }
            weakActivity.get().mWorkerHandler.sendEmptyMessage(MSG_SHOW_LOADING);

        }

        @Override
        public void onSuccess(int via, ShareAuthResult result) {
            if (weakActivity.get() == null || !weakActivity.get().isAdded()) {
                return;
            }

            // The auth result goes to UserHelper, which reports through the fragment's
            // loginCallback; the loading dialog is not dismissed here.
            UserHelper.getInstance().thirdPartyLogin(result, weakActivity.get().loginCallback);
        }

        @Override
        public void onError(int via, SocialException e) {
            if (weakActivity.get() != null && weakActivity.get().isAdded()) {
                weakActivity.get().mWorkerHandler.sendEmptyMessage(MSG_DISMISS);
            }
            // State 2 on error and failure, 1 on cancel, always with source 42.
            SharingEvents.dispatchSharingState(2, 42);
        }

        @Override
        public void onFailure(int via, String msg) {
            if (weakActivity.get() != null && weakActivity.get().isAdded()) {
                weakActivity.get().mWorkerHandler.sendEmptyMessage(MSG_DISMISS);
            }
            SharingEvents.dispatchSharingState(2, 42);
        }

        @Override
        public void onCancel(int via) {
            if (weakActivity.get() != null && weakActivity.get().isAdded()) {
                weakActivity.get().mWorkerHandler.sendEmptyMessage(MSG_DISMISS);
            }
            SharingEvents.dispatchSharingState(1, 42);
        }

    }

    /**
     * Receives the outcome of thirdPartyLogin; unlike ThirdLoginListener, it uses the activity's
     * loginFrom when positive and falls back to 42.
     */
    public static class LoginListener implements UserHelper.ThirdLoginCallback {
        public WeakReference<PhoneLoginFragment> weakActivity;

        public LoginListener(PhoneLoginFragment activity) {
            weakActivity = new WeakReference<PhoneLoginFragment>(activity);
        }

        @Override
        public void onSuccess() {
            if (weakActivity.get() != null && weakActivity.get().isAdded()) {
                // MSG_FINISH dismisses the dialog and finishes the activity, first launching
                // UserFragmentActivity when goAccountMgrNext2 is set and the user is logged in.
                weakActivity.get().mWorkerHandler.sendEmptyMessage(MSG_FINISH);
            }
            int loginFrom = weakActivity.get() != null
                    && weakActivity.get().activity != null
                    && weakActivity.get().activity.loginFrom > 0
                    ? weakActivity.get().activity.loginFrom : 42;
            SharingEvents.dispatchSharingState(0, loginFrom);
        }

        public void onBindRequired() {

        }

        @Override
        public void onCancel() {
            // Cancel only dispatches state 1 with the resolved source.
            int loginFrom = weakActivity.get() != null
                    && weakActivity.get().activity != null
                    && weakActivity.get().activity.loginFrom > 0
                    ? weakActivity.get().activity.loginFrom : 42;
            SharingEvents.dispatchSharingState(1, loginFrom);
        }

        @Override
        public void onFailure(String msg) {
            // Failure dismisses any loading dialog through MSG_DISMISS and then dispatches state
            // 2.
            if (weakActivity.get() != null && weakActivity.get().isAdded()) {
                weakActivity.get().mWorkerHandler.sendEmptyMessage(MSG_DISMISS);
            }
            int loginFrom = weakActivity.get() != null
                    && weakActivity.get().activity != null
                    && weakActivity.get().activity.loginFrom > 0
                    ? weakActivity.get().activity.loginFrom : 42;
            SharingEvents.dispatchSharingState(2, loginFrom);
        }
    }
}
