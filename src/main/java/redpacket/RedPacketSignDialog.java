/*
 * Shows a sign prompt dialog whose target is the jump URL of entry 3 in the configuration's nodes
 * by type. showSignDialog checks that URL before creating the fragment, and onActivityCreated
 * reads it again into signUrl. The sign button opens it in the internal browser. The close icon
 * and the back key only dismiss. Each choice is reported as red_popup_click with its own area
 * value.
 */
package redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import annotation.NonNull;
import annotation.Nullable;

import app.statistics.EventBuilder;
import app.video.PlayerCallbackProxy;
import app.webview.WebPageLauncher;

import com.kg.v1.redpacket.RedPacketConfiguration;

import video.yixia.tv.bbfeedplayer.R;

public class RedPacketSignDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "RedPacketSignDialog";
    public TextView signButton;
    public ImageView closeButton;
    public String signUrl;

    public static void showSignDialog(Activity activity) {
        if (RedPacketConfiguration.getInstance().getNodesByType() != null
            && RedPacketConfiguration.getInstance().getNodesByType().get(3) != null
            && !TextUtils.isEmpty(RedPacketConfiguration.getInstance().getNodesByType().get(3).getJumpUrl())) {
            // show can throw IllegalStateException once the activity has saved its state. That
            // case is dropped silently and no dialog appears.
            try {
                FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag(RedPacketSignDialog.TAG);
                // Only a visible dialog under the same tag blocks a new one. One that exists but
                // is not visible does not.
                if (fragment != null && fragment.isVisible()) {
                    return;
                }
                new RedPacketSignDialog().show(fragmentManager, RedPacketSignDialog.TAG);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    private void initViews(View root) {
        signButton = (TextView) root.findViewById(R.id.redpacket_sign_btn);
        closeButton = (ImageView) root.findViewById(R.id.icon_action_close);
        signButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // 设置dialog的显示动画
            getDialog().getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
            // Any exception here is swallowed, such as the config entry having gone since
            // showSignDialog checked it, and signUrl is left null.
            signUrl = RedPacketConfiguration.getInstance().getNodesByType().get(3).getJumpUrl();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onClick(View v) {
        // Only the sign and close views get this listener, so every other id is treated as close.
        // Area 1 is sign and area 2 is close.
        if (v.getId() == R.id.redpacket_sign_btn) {
            new EventBuilder().addParam("from", "2").addParam("type", "4").addParam("area", "1")
                .setEventName("red_popup_click").report();
            new WebPageLauncher.ActionJumpBuilder(getActivity()).setUrl(signUrl).setInternal(true)
                .setOpenType(RedPacketManager.TYPE_BROWSER).build()
                .launch();
            dismiss();
        } else {
            new EventBuilder().addParam("from", "2").addParam("type", "4").addParam("area", "2")
                .setEventName("red_popup_click").report();
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL;
        setStyle(style, R.style.Dialog_Common);
        // The show event is sent from onCreate, so it fires once per fragment creation, before any
        // view exists.
        new EventBuilder().addParam("from", "2").addParam("type", "4").setEventName("red_popup_show").report();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back is reported with the same area as the close icon.
                new EventBuilder().addParam("from", "2").addParam("type", "4").addParam("area", "2").setEventName(
                    "red_popup_click").report();
                dismiss();
            }
        };
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ui_redpacket_sign_dialog, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes -1 to selectTab on every destruction, however the dialog was closed.
        PlayerCallbackProxy.getInstance().selectTab(-1);
    }

}
