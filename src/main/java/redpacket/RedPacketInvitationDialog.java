/*
 * Shows an invitation-code popup whose action opens the jump URL of the type-5 node from
 * RedPacketConfiguration. show3() does nothing unless that node and a non-empty URL exist, and it
 * skips adding a second visible instance; onActivityCreated then reads the URL into jumpUrl. The
 * show is reported in onCreate. Clicks report red_popup_click with from 2 and type 6: area 2 for
 * the close icon or back key, and area 1 for any other view after the page is opened.
 */
package redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.video.PlayerCallbackProxy;
import app.statistics.EventBuilder;
import app.webview.WebPageLauncher;

import com.kg.v1.redpacket.RedPacketConfiguration;

import video.yixia.tv.bbfeedplayer.R;

public class RedPacketInvitationDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Used by show3 to detect an instance that is already visible.
     */
    public static final String FRAGMENT_TAG = "RedPacketInvitationCodeInputDialog";

    private View backgroundView;
    private TextView submitButton;
    private EditText codeInput;
    private ImageView closeButton;

    /**
     * Copied from the type-5 node in onActivityCreated; stays null if that lookup throws, and then
     * an action click opens no page.
     */
    private String jumpUrl;

    /**
     * Each level of the type-5 lookup is checked in turn, and the method returns before creating a
     * dialog if any level is missing.
     */
    public static void show3(Activity activity) {
        //没有配置跳转地址就不显示
        if (RedPacketConfiguration.getInstance().getNodesByType() == null ||
                RedPacketConfiguration.getInstance().getNodesByType().get(5) == null ||
                TextUtils.isEmpty(RedPacketConfiguration.getInstance().getNodesByType().get(5).getJumpUrl())) {
            return;
        }

        try {
            RedPacketInvitationDialog dialog = new RedPacketInvitationDialog();
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null || !fragment.isVisible()) {
                // show() commits without allowing state loss, so a call after the activity saved
                // its state throws IllegalStateException; that exception is caught silently and no
                // dialog appears.
                dialog.show(manager, FRAGMENT_TAG);
            }
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any failure here, such as a missing window or node, is swallowed and leaves jumpUrl
        // null.
        try {
            getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
            jumpUrl = RedPacketConfiguration.getInstance().getNodesByType().get(5).getJumpUrl();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close icon dismisses without navigating; the background, the code input and the
        // submit button all take the else branch.
        if (view.getId() == R.id.icon_action_close) {
            new EventBuilder()
                    .addParam("from", "2")
                    .addParam("type", "6")
                    .addParam("area", "2")
                    .setEventName("red_popup_click")
                    .report();

            dismissAllowingStateLoss();
        } else {
            if (!TextUtils.isEmpty(this.jumpUrl)) {
                new WebPageLauncher.ActionJumpBuilder(getActivity())
                        .setUrl(this.jumpUrl)
                        .setClearTop(true)
                        .setFlags(4)
                        .build()
                        .start();
            }

            // The click is reported with area "1" after the page, if any, is started.
            new EventBuilder()
                    .addParam("from", "2")
                    .addParam("type", "6")
                    .addParam("area", "1")
                    .setEventName("red_popup_click")
                    .report();

            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Common);

        // The show event is sent from onCreate, so a fragment recreated by the system reports it
        // again.
        new EventBuilder()
                .addParam("from", "2")
                .addParam("type", "6")
                .setEventName("red_popup_show")
                .report();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // The back key is reported like the close icon, with area 2, then dismisses.
                new EventBuilder()
                        .addParam("from", "2")
                        .addParam("type", "6")
                        .addParam("area", "2")
                        .setEventName("red_popup_click")
                        .report();

                dismissAllowingStateLoss();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_redpacket_invitation_code_input_dialog, container, false);
        // Views and listeners are wired here, before onCreateView returns the view.
        initViews(view);
        return view;
    }

    private void initViews(View contentView) {
        this.backgroundView = contentView.findViewById(R.id.iv_redpacket_invitation_code_input_dialog_bg);
        this.codeInput = (EditText) contentView.findViewById(R.id.redpacket_invitation_code_edit_view);
        this.submitButton = (TextView) contentView.findViewById(R.id.redpacket_submit_btn);
        this.closeButton = (ImageView) contentView.findViewById(R.id.icon_action_close);

        this.backgroundView.setOnClickListener(this);
        this.codeInput.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the player's tab selection to -1 on destroy, as the entrance dialog does.
        PlayerCallbackProxy.getInstance().selectTab(-1);
    }
}
