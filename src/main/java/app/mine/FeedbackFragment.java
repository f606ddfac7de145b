/*
 * Shows a feedback form and sends it. Typing in the content field enables the title-bar confirm
 * button. Clicking it opens a loading dialog and posts the content and contact text to the
 * feedback endpoint. The response picks one of two paths: on success a prompt shows, the dialog
 * closes after 400 ms and the activity finishes after 600 ms; on failure the dialog closes at once
 * and a failure prompt shows. A stored JSON config decides whether a link that launches a mini
 * program is shown. Views are looked up through an id cache that is cleared when the view is
 * destroyed.
 */
package app.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import annotation.NonNull;
import annotation.Nullable;
import app.AppContext;
import app.social.SocialLogin;
import api.RelateResponse;
import api.ServerResult;
import dialog.LoadingDialog;
import app.api2.WebUrls;
import app.prefs3.AppPreferences;
import analytics.MapEventSender;
import analytics.SessionTracker;
import app.toast.PromptHolder;

import com.lanveto.player.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.device.KeyboardUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 反馈
 */
public final class FeedbackFragment extends TipsBaseFragment implements View.OnClickListener {
    /**
     * The title bar's extra text view, used as the submit button; it starts disabled and stays
     * enabled only while the content field holds text.
     */
    public TextView mFeedbackBtn;
    /**
     * Loading dialog from the latest send, replaced on each send and closed by the success or
     * failure handler.
     */
    public Dialog dialog;
    /**
     * Filled by loadMiniProgramConfig; appId, miniId and miniPath are passed to launchMiniProgram
     * when the link is clicked.
     */
    public String appId;
    public String miniId;
    public String miniPath;
    public String miniName;
    public int miniOpen;

    @Override
    public boolean needTitleNav() {
        return true;
    }

    @Override
    public boolean hasTipView() {
        return false;
    }

    @Override
    public int getContentLayoutResID() {
        return (R.layout.ui_feedback_fragment);
    }

    /**
     * Left empty because setup uses findCachedViewById, which depends on getView() and that is
     * still null while onCreateView runs initView; setup is done in onViewCreated instead.
     */
    @Override
    public void initView(@NonNull View rootView) {

    }


    @Override
    public int getTitleResId() {
        return (R.string.kg_feedback);
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press unconsumed after the keyboard is hidden.
        hideKeyboard();
        return false;
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.equals(mFeedbackBtn)) {// 反馈
            // Text is read at click time; the button is disabled while content is empty, so only
            // contact can normally be empty here.
            String content = ((EditText) findCachedViewById(R.id.feedback_content_txt)).getText().toString();
            String contact = ((EditText) findCachedViewById(R.id.feedback_contact)).getText().toString();
            sendFeedBack(content, contact);
        } else if (v.equals(findCachedViewById(R.id.feedback_mini_program_tx))) {
            SocialLogin.getInstance(getActivity()).launchMiniProgram(appId, miniId, miniPath, 0);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null && getActivity().getWindow() != null) {
            // Set on the host activity's window, so it affects the whole activity: the window pans
            // to keep the focused field visible, and the keyboard is requested on entry.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end is reported to both trackers under the same name that onResume starts.
        MapEventSender.onPageEnd("feedback");
        SessionTracker.onPageEnd("feedback");
    }

    @Override
    public void onResume() {
        super.onResume();
        MapEventSender.onPageStart("feedback");
        SessionTracker.onPageStart("feedback");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((EditText) findCachedViewById(R.id.feedback_content_txt)).addTextChangedListener(new ContentTextWatcher());
        ((EditText) findCachedViewById(R.id.feedback_content_txt)).requestFocus();
        // The button lives in the shared title bar, so it is shown, disabled, relabelled and sized
        // to 15sp here.
        mFeedbackBtn = view.findViewById(R.id.title_more_txt);
        mFeedbackBtn.setVisibility(View.VISIBLE);
        mFeedbackBtn.setEnabled(false);
        mFeedbackBtn.setText(R.string.kg_common_ok);
        mFeedbackBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mFeedbackBtn.setOnClickListener(this);
        findCachedViewById(R.id.feedback_mini_program_tx).setOnClickListener(this);
        // Must run after the view exists, because it changes views through the cache.
        loadMiniProgramConfig();
    }


    private void sendFeedBack(final String content, String contact) {
        // 显示反馈中...
        dialog = LoadingDialog.create(getContext(),
                getString(R.string.kg_feedback_doing_tip), false);

        // A LinkedHashMap keeps the parameters in insertion order, contents before contact.
        Map<String, String> urlParams = new LinkedHashMap<>();
        urlParams.put("contents", StringUtils.maskNull(content));
        urlParams.put("contact", StringUtils.maskNull(contact));

        NetGo.post(WebUrls.V1ApiPaths.feedback)
                .addParams(urlParams)
                .tag("sendFeedBack")
                .requestType(0)
                .enqueue(new JavaBeanCallback<ServerResult<RelateResponse>>() {
                    @Override
                    public void onFailure(@Nullable NetException e) {
                        showSendFailure();
                    }

                    @Override
                    public void onSuccess(@Nullable NetResponse<ServerResult<RelateResponse>> response) {
                       // Success requires a non-null response, body and data, plus
                       // data.isSuccess(); for example, a body whose data is null counts as a
                       // failure.
                       if(response!=null&&response.getBody()!=null&&response.getBody().getData()!=null){
                           if (response.getBody().getData().isSuccess()){
                               showSendSuccess();
                           }else {
                               showSendFailure();
                           }
                       }else {
                           showSendFailure();
                       }
                    }
                });

    }

    private void showSendSuccess() {
        // The callback can arrive after the fragment is detached or the activity is finishing; in
        // that case no prompt is shown and the dialog is left as it is.
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        PromptHolder.getInstance().showPrompt(getContext(), R.string.kg_feedback_success_tip);

        // If mWorkerHandler is null, neither the delayed dismiss nor the finish happens.
        if (mWorkerHandler != null) {
            // 延迟关闭dialog
            mWorkerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }, 400);
        }

        if (mWorkerHandler != null) {
            // The 600 ms delay runs after the 400 ms dismiss, so the prompt appears, the dialog
            // closes, and then the screen closes.
            mWorkerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                        // Passing zero resources turns off the exit animation.
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
            }, 600);
        }
    }

    private void showSendFailure() {
        if (!isAdded()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        // On failure the dialog closes immediately and the user stays on the form to try again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        PromptHolder.getInstance().showPrompt(getContext(), R.string.kg_feedback_fail_tip);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        if (getActivity() != null) {
            // Uses whichever view holds focus; nothing happens when no view is focused.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                KeyboardUtils.hideKeyboard(AppContext.getAppContext(), view);
            }
        }
    }

    private void loadMiniProgramConfig() {
        // An empty default skips parsing and leaves the link at its layout visibility.
        String config = AppPreferences.getInstance().getString("bobo.feedback.mini.program", "");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                appId = jsonObject.optString("appId");
                miniId = jsonObject.optString("miniId");
                miniPath = jsonObject.optString("miniPath");
                miniName = jsonObject.optString("name");
                miniOpen = jsonObject.optInt("isOpen");
                // Both ids are required, and isOpen must equal 1; for example,
                // {"appId":"a","miniId":"b","isOpen":0} hides the link. optString returns an empty
                // string for a missing key.
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(miniId)) {
                    findCachedViewById(R.id.feedback_mini_program_tx).setVisibility(View.GONE);
                } else {
                    findCachedViewById(R.id.feedback_mini_program_tx).setVisibility(miniOpen == 1 ? View.VISIBLE : View.GONE);
                    // The layout's own label is kept unless a non-empty name is given.
                    if (!TextUtils.isEmpty(miniName)) {
                        ((TextView) findCachedViewById(R.id.feedback_mini_program_tx)).setText(miniName);
                    }
                }
            } catch (Exception e) {
                // Malformed JSON hides the link.
                findCachedViewById(R.id.feedback_mini_program_tx).setVisibility(View.GONE);
            }
        }
    }

    public final class ContentTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(@Nullable CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(@Nullable CharSequence charSequence, int i, int i1, int i2) {
            // Any non-empty text enables the button, including whitespace only.
            mFeedbackBtn.setEnabled(!TextUtils.isEmpty(charSequence));
        }

        @Override
        public void afterTextChanged(@Nullable Editable s) {
        }
    }

    /**
     * Maps boxed layout ids to views found in the current view.
     */
    public HashMap viewCache;

    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    public View findCachedViewById(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // A cached null is looked up again on each call, because null triggers a new findViewById.
        View view = (View) viewCache.get(resId);
        if (view == null) {
            View containView = getView();
            if (containView == null) {
                // Before the view is created, or after it is destroyed, this returns null without
                // caching.
                return null;
            }
            view = containView.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a recreated view is not served views from the old one.
        clearFindViewByIdCache();
    }


}
