/*
 * Edits the nickname and hands it back to the host activity as an activity result. initView
 * prefills the input with KgUserInfo's nickname. It enables the save button only while the text
 * has a non-space character and at most 15 characters. Tapping save checks the network, then
 * returns the trimmed text under EXTRA_NICKNAME with RESULT_OK and finishes the activity, with no
 * further checks.
 */
package account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelteno.view.ErrorTipEdittext;

import annotation.NullableArg;

import app.AppContext;
import app.toast.PromptHolder;
import base.BaseSettingFragment;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * encapsulate nickname modify page,
 */
public class NickNameFragment extends BaseSettingFragment implements View.OnClickListener {

    public TextView saveButton;
    public ErrorTipEdittext nicknameInput;

    public static final String EXTRA_NICKNAME = "AccountSetNickNameFragment";

    @Override
    public int getLayoutRes() {
        return R.layout.kg_account_set_nickname_fragment;
    }

    @Override
    public int getTitleRes() {
        return R.string.kg_nickname;
    }

    @Override
    public void initView(View view) {
        nicknameInput = (ErrorTipEdittext) view.findViewById(R.id.nickname_input_et);
        nicknameInput.setText(KgUserInfo.getInstance().getNickName());
        nicknameInput.setTextChangeListener(new ErrorTipEdittext.TextChangeListener() {
            @Override
            public void onTextChanged2(String content) {
                if (!isAdded()) {
                    return;
                }
                // The upper limit is counted on the untrimmed text, and at least one
                // non-space character is required to enable saving.
                if (content != null && content.trim().length() > 0 && content.length() <= 15)
                {
                    // For example, "  ab" (4 characters) enables save, while 16 characters or text
                    // made only of spaces disables it.
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }

        });
        saveButton = (TextView) view.findViewById(R.id.title_more_txt);
        saveButton.setText(R.string.kg_user_editor_info_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        // Save starts disabled, and only the text listener enables it.
        saveButton.setEnabled(false);


    }

    @Override
    public boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getPageName() {
        return "accountSetNickname";
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onCreate(@NullableArg Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set on the host activity's window, so the keyboard is shown on entry and the layout pans
        // instead of resizing.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_more_txt) {
            // With no connection the page stays open and only the network toast appears.
            if (!NetWorkTypeUtils.isNetworkAvailable(getContext())) {
                PromptHolder.getInstance().showToast(AppContext.get(), R.string.kg_common_network_error);
                return;
            }

            // The text is only trimmed here, because the length limits are enforced solely through
            // the button's enabled state.
            String nickName = nicknameInput.getText().trim();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_NICKNAME, nickName);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
