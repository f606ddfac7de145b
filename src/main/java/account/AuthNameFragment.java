/*
 * Collects a name from a text field and returns it to the host activity as an activity result.
 * initView builds an AuthNameViews holder and prefills the field with KgUserInfo's hometown value.
 * The save button is always enabled, and the text listener does nothing beyond its isAdded check.
 * Tapping save checks the network and trims the text. It accepts the text only if it has two to
 * six characters, all in the Unicode CJK ideograph range; otherwise it shows a toast and the page
 * stays open.
 */
package account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * @Description: 输入身份证姓名
 */
public class AuthNameFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Holds the views looked up once from the inflated layout; initView creates it before onClick
     * reads the views field.
     */
    public static class AuthNameViews {
        public ImageView moreImage;
        public TextView saveButton;
        public RelativeLayout moreLayout;
        public ImageView backImage;
        public TextView titleText;
        public View divider;
        public FrameLayout topView;
        public ErrorTipEdittext inputEdit;
        public LinearLayout contentLayout;

        public AuthNameViews(View rootView) {
            this.moreImage = (ImageView) rootView.findViewById(R.id.title_more_tx);
            this.saveButton = (TextView) rootView.findViewById(R.id.title_more_txt);
            this.moreLayout = (RelativeLayout) rootView.findViewById(R.id.title_more_layout);
            this.backImage = (ImageView) rootView.findViewById(R.id.title_back_img);
            this.titleText = (TextView) rootView.findViewById(R.id.title);
            this.divider = rootView.findViewById(R.id.splite_line_view);
            this.topView = (FrameLayout) rootView.findViewById(R.id.top_view);
            this.inputEdit = (ErrorTipEdittext) rootView.findViewById(R.id.nickname_input_et);
            this.contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        }
    }

    /**
     * Intent extra key under which onClick returns the trimmed name to the calling activity.
     */
    public static final String EXTRA_AUTH_NAME = "AccountSetNickNameFragment";

    public AuthNameViews views;

    @Override
    public int getLayoutRes() {
        return R.layout.kg_account_set_auth_name_fragment;
    }

    @Override
    public int getTitleRes() {
        return R.string.kg_auth_name;
    }

    @Override
    public void initView(View view) {
        views = new AuthNameViews(view);
        views.inputEdit.setText(KgUserInfo.getInstance().getHometown());

        views.inputEdit.setTextChangeListener(new ErrorTipEdittext.TextChangeListener() {
            @Override
            public void onTextChanged2(String content) {
                if (!isAdded()) {
                    return;
                }
            }

        });

        views.saveButton.setText(R.string.kg_user_editor_info_save);
        views.saveButton.setVisibility(View.VISIBLE);
        views.saveButton.setOnClickListener(this);
        // Unlike the id page, save starts enabled and stays so, because all validation happens in
        // onClick.
        views.saveButton.setEnabled(true);
    }

    @Override
    public boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getPageName() {
        return "accountSetAuthName";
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

    /**
     * Returns false for null or empty input; otherwise every character must lie in U+4E00..U+9FA5,
     * so any Latin letter, digit or inner space makes it false.
     */
    private boolean isChineseName(String name) {

        boolean res = false;
        if (!TextUtils.isEmpty(name)) {

            return name.matches("[\\u4e00-\\u9fa5]+");

        }
        return res;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_more_txt) {
            if (!NetWorkTypeUtils.isNetworkAvailable(getContext())) {
                PromptHolder.getInstance().showToast(AppContext.get(), R.string.kg_common_network_error);
                return;
            }

            String nickName = views.inputEdit.getText().trim();

            // Accepts trimmed lengths 2 to 6: a single ideograph or seven ideographs get the
            // failure toast, while three ideographs pass, provided isChineseName also agrees.
            if (nickName == null || nickName.length() <= 0 || nickName.length() <= 1 || nickName.length() > 6 || !isChineseName(nickName)) {
                PromptHolder.getInstance().showToastMessage(getContext(), getResources().getString(R.string.kg_user_update_auth_name_failed_input_tips));
                return;
            }

            // On success the trimmed name goes back under EXTRA_AUTH_NAME with RESULT_OK, and the
            // activity finishes.
            Intent intent = new Intent();
            intent.putExtra(EXTRA_AUTH_NAME, nickName);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

}
