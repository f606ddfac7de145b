/*
 * Shows a title-less invite dialog with a content text view and two clickable text views. Each
 * click reports a stat event with category "3" and its own action code, then closes the dialog.
 * The caller passes the text through showInviteDialog. The text is saved across recreation under
 * "invite_content" and is written into the content view once the layout is inflated and bound. The
 * window is sized in onActivityCreated, after the dialog exists: screen width minus 60dp, and as
 * tall as its content.
 */
package tv.yixia.bbgame.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.annotation.Nullable;

import app.util6.DisplayUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanveto.player.R;

import stat.StatReporter;
import stat.StatEvent;

public class InviteFriendsFragment extends DialogFragment {

    public static final String TAG = "InviteFriendsFragment";

    @BindView(R.id.audio_notification_close_img)
    public TextView inviteContentTx;

    @BindView(R.id.audio_notification_content_ly)
    public TextView inviteDoTx;

    @BindView(R.id.audio_module_title_txt)
    public TextView abandonTx;

    public String content;

    /**
     * The content is stored before show so onCreateView can read it. The isAdded check keeps a
     * second call from adding this same instance again while it is already shown.
     */
    public void showInviteDialog(String content, FragmentManager mFragmentManager) {
        this.content = content;
        if (!isAdded()) {
            show(mFragmentManager, TAG);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this callback the dialog has been created, so its window can be resized. The window's
        // default background is replaced with a transparent one.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int dp60 = (int) DisplayUtils.dpToPx(getActivity(), 60);
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a 1080px-wide screen at density 3 gives 1080 - 180 = 900px for the dialog
        // width.
        params.width = DisplayUtils.getScreenWidth(getActivity()) - dp60;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the new instance has no content until it is read back from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState != null) {
            content = savedInstanceState.getString("invite_content");
        }
        // Theme 0 keeps the default dialog theme. The call is made in onCreate so it takes effect
        // before the dialog is built.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("invite_content", content);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(tv.yixia.bbgame.R.layout.fragment_invite_friends_dialog,
            container, false);
        ButterKnife.bind(this, mView);
        // If showInviteDialog was never used, content is null here and the text view shows empty
        // text.
        inviteContentTx.setText(content);
        return mView;
    }

    @OnClick({R.id.audio_module_title_txt, R.id.audio_notification_content_ly})
    public void onViewClick(View v) {
        // A new event is built on each click. Both buttons share category "3" and differ only in
        // the action: "301" for abandon and "302" for invite.
        StatEvent statEvent = new StatEvent();
        statEvent.setCategory("3");
        // The view id is compared against the bbgame R ids. A view matching neither id is ignored
        // and the dialog stays open.
        if (v.getId() == tv.yixia.bbgame.R.id.id_invite_abandon_tx) {
            statEvent.setAction("301");
            StatReporter.report(statEvent);
            dismiss();
        } else if (v.getId() == tv.yixia.bbgame.R.id.id_invite_do_tx) {
            statEvent.setAction("302");
            StatReporter.report(statEvent);
            dismiss();
        }
    }
}
