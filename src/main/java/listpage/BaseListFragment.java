/*
 * Arguments are read in onCreate, and the views are built in onCreateView with the box prefilled.
 * onClick sends back taps to the activity and save taps to save, which trims the text, disables
 * the button and posts the name under TAG. The reply's code either announces the title on EventBus
 * and finishes the activity, or re-enables the button with a toast. onDestroy cancels by TAG with
 * the same request type 0 the post used.
 */
package listpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.kg.v1.eventbus.UpdateMusicTitleEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import annotation.NonNull;
import annotation.Nullable;

import app.api2.WebUrls;
import app.toast.PromptHolder;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 带标题页面 (UserBaseSwipeActivity.PAGE_TYPE_TITLED): the owner names the music given under "aid".
 * The music home page opens it from its edit entry, which shows only on the signed-in user's own
 * music while that has no title; the box starts with the "title" argument. Saving posts the name to
 * v3/audio/update.json; on success UpdateMusicTitleEvent tells the music home page, and the page
 * closes. An empty name is not sent.
 */
public class BaseListFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "tag_updateMusicTitle";

    public String aid;
    public String title;
    public EditText titleEdit;
    public TextView saveText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A null aid is later sent as an empty audioId; a null or empty title leaves the box
        // blank.
        aid = IntentUtils.getStringExtra(args, "aid");
        title = IntentUtils.getStringExtra(args, "title");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.blf_titled_page_ly, container, false);
        rootView.findViewById(R.id.title_back_img).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.title)).setText(R.string.blf_titled_page_title);
        titleEdit = (EditText) rootView.findViewById(R.id.titled_page_edit);
        if (!TextUtils.isEmpty(title)) {
            titleEdit.setText(title);
            // Moves the cursor after the prefilled text, so typing continues the old name.
            titleEdit.setSelection(titleEdit.length());
        }
        saveText = (TextView) rootView.findViewById(R.id.titled_page_save_tx);
        saveText.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back arrow goes through the activity's back handling rather than finishing it
        // directly; the null check covers a click after the fragment has left its activity.
        if (id == R.id.title_back_img) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.titled_page_save_tx) {
            save();
        }
    }

    private void save() {
        // Because of the trim, a name made only of spaces counts as empty and is rejected with a
        // toast, leaving the button enabled.
        final String newTitle = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(newTitle)) {
            PromptHolder.getInstance().showToast(getContext(), getString(R.string.blf_titled_page_empty));
            return;
        }
        // One request at a time: the button comes back when the answer is in.
        saveText.setEnabled(false);
        NetGo.post(WebUrls.VideoApiPaths.audioUpdate)
                .addParams("audioId", aid == null ? "" : aid)
                .addParams("title", newTitle)
                .tag(TAG).requestType(0)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        // code and msg stay null when the body is not JSON, and null never equals
                        // the success code, so an unreadable body takes the failure path with the
                        // default message.
                        String code = null;
                        String msg = null;
                        try {
                            JSONObject json = new JSONObject(response.getBody());
                            code = json.optString(WebUrls.responseCodeKey);
                            msg = json.optString(WebUrls.messageKey);
                        } catch (Exception e) {
                            // an unreadable answer counts as a failure
                        }
                        if (WebUrls.successCode.equals(code)) {
                            // The event carries the aid as read from the arguments, which may be
                            // null, and the trimmed title that was sent.
                            EventBus.getDefault().post(new UpdateMusicTitleEvent(aid, newTitle));
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                // On success the button stays disabled, since the page is closing.
                                activity.finish();
                            }
                        } else {
                            onSaveFailed(msg);
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        onSaveFailed(null);
                    }
                });
    }

    private void onSaveFailed(String msg) {
        // A reply that arrives after the fragment is detached does nothing; without this check,
        // getString would throw once the fragment has no host.
        if (!isAdded()) {
            return;
        }
        saveText.setEnabled(true);
        // An empty server message falls back to the generic failure string; a network failure
        // always shows that string.
        PromptHolder.getInstance().showToast(getContext(),
                TextUtils.isEmpty(msg) ? getString(R.string.blf_titled_page_failed) : msg);
    }

    @Override
    public void onDestroy() {
        NetGo.cancel(TAG, 0);
        super.onDestroy();
    }
}
