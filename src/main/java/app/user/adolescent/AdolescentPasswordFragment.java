/*
 * The screen for each step of the adolescent-mode password flow. It reads the step
 * ("business_type") and an optional new password from its arguments, then builds an
 * AdolescentModePasswordManagePresenter with itself as the PasswordView. Next clicks,
 * forgot-password clicks and activity results are forwarded to the presenter. The presenter
 * updates the screen through the setters here and closes the activity through finishWithResult or
 * finishWithOk. Around its lifetime the fragment registers with EventBus, sets
 * AdolescentModeHelper.launchSuppressed and starts the monitor service.
 */
package app.user.adolescent;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.toast.PromptHolder;

import event.UserLoginEvent2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import app.login.StatisticsHelper;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.adolescent.password.AdolescentModePasswordManageContract;
import video.yixia.tv.bbuser.adolescent.password.AdolescentModePasswordManagePresenter;
import video.yixia.tv.bbuser.adolescent.service.AdolescentModeMonitorService;
import video.yixia.tv.lab.utils.StringUtils;

import base.BaseSettingFragment;

import event.AdolescentModeEvent;

import adolescent.AdolescentModeHelper;

public class AdolescentPasswordFragment extends BaseSettingFragment implements View.OnClickListener, AdolescentModePasswordManageContract.PasswordView, TextWatcher {

    public TextView titleView;
    public TextView descriptionView;
    public EditText inputEditText;
    public TextView nextButton;
    public TextView forgetButton;

    /**
     * One of the AdolescentPasswordState constants, STATE_SETUP when the argument is missing;
     * onDestroy and the mode-change handler also branch on it.
     */
    public int businessType;
    public AdolescentModePasswordManagePresenter presenter;

    @Override
    public boolean showTitleBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bb_adolescent_mode_password_manage_fragment;
    }

    @Override
    public int getTitleResId() {
        return -1;
    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        // Reads the business type straight from the arguments, since initData() has not run yet.
        // launchSuppressed is cleared again in onDestroy.
        if (getArguments() != null && getArguments().getInt("business_type", AdolescentPasswordState.STATE_SETUP) == AdolescentPasswordState.STATE_ENABLE) {
            AdolescentModeHelper.launchSuppressed = true;
        }
        // Starts the monitor service on every creation, whatever the step, and before
        // super.onCreate runs.
        AdolescentModeMonitorService.start(getContext());
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; the two @Subscribe methods below receive events
        // only while registered.
        EventBus.getDefault().register(this);
        // Creates the presenter in onCreate, so it already exists when initView calls start().
        initData();
        StatisticsHelper.reportPageShow(1, 2);
    }

    @Override
    public void initView(View root) {
        SkinManager.getInstance().applySkin(root, true);

        titleView = root.findViewById(R.id.user_adolescent_mode_manage_password_title);
        descriptionView = root.findViewById(R.id.user_adolescent_mode_manage_password_description);
        inputEditText = root.findViewById(R.id.user_adolescent_mode_manage_password_input_text);
        nextButton = root.findViewById(R.id.user_adolescent_mode_manage_password_next_text);
        forgetButton = root.findViewById(R.id.user_adolescent_mode_forget_password_text);

        nextButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        inputEditText.addTextChangedListener(this);

        // The presenter is null when there were no arguments, in which case the activity has
        // already been told to finish.
        if (presenter != null) {
            presenter.start();
        }
    }

    private void initData() {
        Bundle args = getArguments();
        if (args != null) {
            businessType = args.getInt("business_type", AdolescentPasswordState.STATE_SETUP);
            String newPassword = args.getString(AdolescentPasswordState.NEW_PASSWORD_KEY);
            presenter = new AdolescentModePasswordManagePresenter(getContext(), businessType, this);
            presenter.setNewPassword(newPassword);
        } else {
            // Without arguments no presenter is built and the host activity is closed instead.
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Passes the raw input to the presenter, which decides what the text means for the current
        // step.
        if (id == R.id.user_adolescent_mode_manage_password_next_text) {
            // 下一步
            presenter.onNextClick(inputEditText.getText().toString());
        } else if (id == R.id.user_adolescent_mode_forget_password_text) {
            // 忘记密码
            presenter.onForgetPasswordClick();
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean isDestroyed() {
        return false;
    }

    @Override
    public void setNextVisible(boolean visible) {
        nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setForgetPasswordVisible(boolean visible) {
        forgetButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setInputText(String text) {
        inputEditText.setText(StringUtils.maskNull(text));
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setNextText(String nextText) {
        nextButton.setText(nextText);
    }

    @Override
    public void setDescription(String description) {
        // A null or empty description hides the view, leaving no blank line. One example is the ""
        // that AdolescentPasswordState.getDescription gives for STATE_INPUT_NEW.
        if (TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTip(String string) {
        PromptHolder.getInstance().showToast(getContext(), string);
    }

    @Override
    public void finishWithResult(Intent intent) {
        // RESULT_OK together with the intent lets the calling activity read the result in its
        // onActivityResult.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void finishWithOk() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on every destroy, even when onCreate did not set it.
        AdolescentModeHelper.launchSuppressed = false;
        EventBus.getDefault().unregister(this);
        // Only the enable step starts the monitor service again through the helper when it is
        // destroyed.
        if (businessType == AdolescentPasswordState.STATE_ENABLE) {
            AdolescentModeHelper.getInstance().startMonitorService(getContext());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // All three watcher callbacks refresh the spacing, so it always matches whether the field
        // is empty at that moment.
        updateLetterSpacing();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Here s is the new text: "123" leaves Next disabled, while "1234" enables it.
        nextButton.setEnabled(s.length() >= 4);
        updateLetterSpacing();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateLetterSpacing();
    }

    private void updateLetterSpacing() {
        // setLetterSpacing exists only from API 21; older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (TextUtils.isEmpty(inputEditText.getText().toString())) {
                inputEditText.setLetterSpacing(0f);
            } else {
                // Adds 1.2 em between characters once anything is typed; an empty field goes back
                // to 0.
                inputEditText.setLetterSpacing(1.2f);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdolescentModeStatusChanged(AdolescentModeEvent event) {
        // When the mode is switched off, every step except enable closes with RESULT_OK; for
        // example, an open disable screen finishes itself.
        if (!event.isEnabled()
                && businessType != AdolescentPasswordState.STATE_ENABLE) {
            finishWithOk();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userLoginEvent(UserLoginEvent2 event) {
        if (event.getStatus() == UserLoginEvent2.TYPE_LOGIN) {
            // After a login, a presenter in the disable step restarts its forgot-password path.
            if (presenter != null && presenter.passwordState.getState() == AdolescentPasswordState.STATE_DISABLE) {
                presenter.onForgetPasswordClick();
            }
        }
    }
}
