/*
 * Collects an identity number from a text field and returns it to the host activity as an activity
 * result. initView builds an AuthIdViews holder and prefills the field with the bio value from the
 * shared KgUserInfo. It enables the title-bar save button only while the text is 15 or 18
 * characters long. Tapping save checks the network, trims the text and runs validateAuthId. On
 * success it puts the value under EXTRA_AUTH_ID with RESULT_OK and finishes the activity; any
 * validation failure is shown as a toast instead.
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

import java.util.regex.Pattern;

import app.AppContext;
import app.toast.PromptHolder;
import base.BaseSettingFragment;
import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * @Description: 输入身份证号
 */
public class AuthIdFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Holds the views looked up once from the inflated layout; initView must create it before the
     * text listener or onClick read the views field.
     */
    public static class AuthIdViews {
        public ImageView moreImage;
        public TextView saveButton;
        public RelativeLayout moreLayout;
        public ImageView backImage;
        public TextView titleText;
        public View divider;
        public FrameLayout topView;
        public ErrorTipEdittext inputEdit;
        public LinearLayout contentLayout;

        public AuthIdViews(View rootView) {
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
     * Intent extra key under which onClick returns the trimmed id to the calling activity.
     */
    public static final String EXTRA_AUTH_ID = "AccountSetAuthIdFragment";

    public AuthIdViews views;

    @Override
    public int getLayoutRes() {
        return R.layout.kg_account_set_auth_id_fragment;
    }

    @Override
    public int getTitleRes() {
        return R.string.kg_auth_id;
    }

    @Override
    public void initView(View view) {
        views = new AuthIdViews(view);
        views.inputEdit.setText(KgUserInfo.getInstance().getBio());

        views.inputEdit.setTextChangeListener(new ErrorTipEdittext.TextChangeListener() {
            @Override
            public void onTextChanged2(String content) {
                // Text changes can arrive after the fragment is detached, and then the button is
                // left alone.
                if (!isAdded()) {
                    return;
                }
                // Length is measured on the untrimmed text, so 14 characters plus a trailing space
                // enables save, yet the trimmed 14 characters fail the length check in
                // validateAuthId.
                if (content != null && content.length() > 0 && (content.length() == 15 || content.length() == 18))
                {
                    views.saveButton.setEnabled(true);
                } else {
                    views.saveButton.setEnabled(false);
                }
            }

        });

        views.saveButton.setText(R.string.kg_user_editor_info_save);
        views.saveButton.setVisibility(View.VISIBLE);
        views.saveButton.setOnClickListener(this);
        // Save starts disabled, and only the text listener turns it on.
        views.saveButton.setEnabled(false);
    }

    @Override
    public boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getPageName() {
        return "accountSetAuthId";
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
            // The network is checked before validation, so with no connection even a bad id only
            // produces the network toast.
            if (!NetWorkTypeUtils.isNetworkAvailable(getContext())) {
                PromptHolder.getInstance().showToast(AppContext.get(), R.string.kg_common_network_error);
                return;
            }

            String idText = views.inputEdit.getText().trim();
            // Each exception thrown by validateAuthId carries a user-facing message that becomes
            // the toast text; the result is set only when no check throws.
            try {
                validateAuthId(idText);

                Intent intent = new Intent();
                intent.putExtra(EXTRA_AUTH_ID, idText);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

            } catch (Exception e) {
                e.printStackTrace();
                PromptHolder.getInstance().showToastMessage(AppContext.get(), e.getMessage());
            }

        }
    }

    /**
     * Requires an auth name first; the id must be all digits, or digits followed by an x/X check character.
     */
    private void validateAuthId(String idText) throws Exception {
        // Checks run in this order: the KgUserInfo hometown value must be non-empty, then the
        // length must be 15 or 18, and only then are the characters checked.
        if (TextUtils.isEmpty(KgUserInfo.getInstance().getHometown())) {
            throw new Exception("请先输入身份证姓名");
        } else if (idText.length() != 15 && idText.length() != 18) {
            throw new Exception("请输入真实有效的身份证号码");
        } else if (!isDigits(idText)) {

            // Example: 17 digits followed by X gives a 17-digit digStr, which passes, and the X
            // satisfies the second check.
            String digStr = idText.substring(0, idText.length() - 1);
            // Because digStr is all digits, an x or X found anywhere can only be the last
            // character; for example, 14 digits followed by 'a' passes the digit test on digStr
            // but contains no x and throws.
            int xindex = idText.indexOf("x");
            if (!isDigits(digStr) || !(xindex > -1 || idText.indexOf("X") > -1)) {
                throw new Exception("请输入真实有效的身份证号码");
            }
        }
    }

    /**
     * The pattern must match the whole string, and because it allows zero digits an empty string
     * returns true; it is compiled again on every call.
     */
    public boolean isDigits(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
