/*
 * Screen for editing the user's signature. It prefills the input with the stored signature and
 * enables the title-bar save button while the text is at most 20 characters. On save it returns
 * the trimmed text to the calling activity as a result extra and finishes. Saving is refused with
 * a toast when no network is available.
 */
package account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelteno.view.ErrorTipEdittext;

import annotation.Nullable;

import app.AppContext;
import app.toast.PromptHolder;

import base.BaseSettingFragment;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

public class SignatureFragment extends BaseSettingFragment implements View.OnClickListener {

    public static final String TAG = "AccountSetSignatureFragment";
    public ErrorTipEdittext signatureInput;
    public TextView saveButton;

    @Override
    public int getLayoutId() {
        return R.layout.kg_account_set_signature_fragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.kg_signature;
    }

    @Override
    public void initView(View root) {
        signatureInput = (ErrorTipEdittext) root.findViewById(R.id.signature_input_et);
        signatureInput.setText(KgUserInfo.getInstance().getSignature());
        // The listener is attached after the prefill, so the prefill itself does not trigger it;
        // saveButton is assigned below, before any user edit can reach the listener.
        signatureInput.setTextChangeListener(new ErrorTipEdittext.TextChangeListener() {
            @Override
            public void onTextChanged2(String text) {
                if (!isAdded()) {
                    return;
                }
                // A null text or one over 20 characters disables saving; 20 or fewer characters,
                // including empty text, enables it.
                if (text != null && text.length() <= 20) {
                    getSaveButton(SignatureFragment.this).setEnabled(true);
                } else {
                    getSaveButton(SignatureFragment.this).setEnabled(false);
                }
            }
        });

        saveButton = (TextView) root.findViewById(R.id.title_more_txt);
        saveButton.setText(R.string.kg_user_editor_info_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        // Saving stays disabled until the first edit, even when the prefilled signature is already
        // valid.
        saveButton.setEnabled(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host activity window to keep the soft keyboard visible and to pan rather than
        // resize.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.title_more_txt) {
            if (!NetWorkTypeUtils.isNetworkAvailable(getContext())) {
                PromptHolder.getInstance().showToast(AppContext.getContext(), R.string.kg_common_network_error);
                return;
            }
            String signature = signatureInput.getText().trim();
            // Empty or all-space input is returned as a single space; for example, "   " trims to
            // "" and becomes " ".
            signature = TextUtils.isEmpty(signature) ? " " : signature;
            Intent intent = new Intent();
            // The result extra is keyed by TAG, so the receiving activity must read it with the
            // same constant.
            intent.putExtra(TAG, signature);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public String getPageTag() {
        return "accountSetSignature";
    }

    @Override
    public boolean needsTitleBar() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    public static TextView getSaveButton(SignatureFragment fragment) {
        return fragment.saveButton;
    }
}
