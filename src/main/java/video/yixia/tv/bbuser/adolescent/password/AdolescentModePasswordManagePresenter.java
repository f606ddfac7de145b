package video.yixia.tv.bbuser.adolescent.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import adolescent.AdolescentModeHelper;
import adolescent.AdolescentSyncHelper;
import app.prefs3.ConfigManager;
import app.user.adolescent.AdolescentPasswordState;
import event.AdolescentModeEvent;
import video.yixia.tv.bbuser.adolescent.forget_password.AdolescentForgetPresenter;

/**
 * One step of the teen mode's password flow, by business type (AdolescentPasswordState):
 * setting a password (new, then confirmed on the next page) turns the mode on; the current password turns
 * it on or off, or leads to a new one (change); a confirmed new password goes back to the page that
 * asked for it under "newPassword" (the forgotten-password page sends it to the server).
 */
public class AdolescentModePasswordManagePresenter {

    /** the extra under which a confirmed new password goes back */
    public static final String EXTRA_NEW_PASSWORD = "newPassword";
    /** request codes of the pages this one opens (AdolescentModeHelper) */
    public static final int REQUEST_INPUT_NEW = 57;
    public static final int REQUEST_CONFIRM = 58;

    public final Context context;
    public final AdolescentModePasswordManageContract.PasswordView view;
    public final AdolescentPasswordState passwordState;
    /** the password of the step before (the one to confirm) */
    public String newPassword;

    public AdolescentModePasswordManagePresenter(Context context, int businessType,
                                                 AdolescentModePasswordManageContract.PasswordView view) {
        this.context = context;
        this.view = view;
        this.passwordState = new AdolescentPasswordState(businessType);
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void start() {
        view.setTitle(passwordState.getTitle());
        view.setDescription(passwordState.getDescription());
        view.setNextText(passwordState.getButtonLabel());
        view.setNextVisible(true);
        view.setForgetPasswordVisible(passwordState.isInputVisible());
        view.setInputText("");
    }

    public void onNextClick(String input) {
        if (view.isDestroyed()) {
            return;
        }
        AdolescentModeHelper helper = AdolescentModeHelper.getInstance();
        switch (passwordState.getState()) {
            case AdolescentPasswordState.STATE_SETUP:
            case AdolescentPasswordState.STATE_INPUT_NEW:
                helper.launchSetNewPassword(view.getFragment(), input);
                break;
            case AdolescentPasswordState.STATE_CONFIRM:
                if (TextUtils.equals(input, newPassword)) {
                    Intent result = new Intent();
                    result.putExtra(EXTRA_NEW_PASSWORD, input);
                    view.finishWithResult(result);
                } else {
                    view.setInputText("");
                    view.showTip("两次输入的密码不一致");
                }
                break;
            case AdolescentPasswordState.STATE_ENABLE:
                if (AdolescentForgetPresenter.Companion.getSPasswordReset()) {
                    // reached from the forgotten-password page: the input is the new password
                    helper.launchSetNewPassword(view.getFragment(), input);
                } else if (checkPassword(input)) {
                    setModeEnabled(true);
                    view.finishWithOk();
                }
                break;
            case AdolescentPasswordState.STATE_DISABLE:
                if (checkPassword(input)) {
                    setModeEnabled(false);
                    view.finishWithOk();
                }
                break;
            case AdolescentPasswordState.STATE_MODIFY:
                if (checkPassword(input)) {
                    helper.launchModeOpen(view.getFragment());
                }
                break;
            default:
                break;
        }
    }

    /** the stored password against the input; a wrong one is refused with a tip */
    private boolean checkPassword(String input) {
        if (TextUtils.equals(input, AdolescentModeHelper.getInstance().getPassword())) {
            return true;
        }
        view.setInputText("");
        view.showTip("密码错误，请重新输入");
        return false;
    }

    private void setModeEnabled(boolean enabled) {
        ConfigManager.getInstance().putBoolean("bb_adolescent_mode_is_open", enabled);
        AdolescentModeHelper.getInstance().setEnabled(enabled);
        EventBus.getDefault().post(new AdolescentModeEvent(enabled));
    }

    /** the forgotten-password path (after a login when logged out); the flow it came from is kept */
    public void onForgetPasswordClick() {
        AdolescentPasswordState.sDefaultState = passwordState.getState();
        AdolescentModeHelper.getInstance().launchUserInfo(view.getFragment());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || view.isDestroyed()) {
            return;
        }
        if (requestCode == REQUEST_CONFIRM && data != null) {
            String password = data.getStringExtra(EXTRA_NEW_PASSWORD);
            boolean reset = AdolescentForgetPresenter.Companion.getSPasswordReset();
            if (reset) {
                // the forgotten-password page stores and sends it
                AdolescentForgetPresenter.Companion.setSPasswordReset(false);
            } else {
                AdolescentModeHelper.getInstance().setPassword(password);
                AdolescentSyncHelper.getInstance().pushConfig();
                if (passwordState.getState() == AdolescentPasswordState.STATE_SETUP) {
                    setModeEnabled(true);
                }
            }
            view.finishWithResult(data);
        } else if (requestCode == REQUEST_INPUT_NEW) {
            view.finishWithOk();
        }
    }
}
