package com.kg.v1.redpacket;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.commmon.ICommonRewardBean;

/**
 * The reward dialog (gold from a task, the treasure chest, the steps, a web page's reward): shows
 * the "data" reward of its arguments (its title, amount and button text), and closes on its button
 * or close button. The "from" string names who opened it.
 */
public class RedPacketRewardNewDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "RedPacketRewardNewDialog";

    public static final Companion Companion = new Companion();

    /** The show calls as the Kotlin callers reach them (Companion.show, and show$default with its mask). */
    public static final class Companion {

        public void show(Activity activity, Bundle bundle, String from, boolean cancelOutside) {
            RedPacketRewardNewDialog.show(activity, bundle, from, cancelOutside);
        }

        /** Kotlin's default-argument form: mask bit 8 leaves cancelOutside at its default (false). */
        public static void show$default(Companion companion, Activity activity, Bundle bundle, String from,
                                        boolean cancelOutside, int mask, Object marker) {
            companion.show(activity, bundle, from, (mask & 8) == 0 && cancelOutside);
        }
    }

    public static void show(Activity activity, Bundle bundle, String from) {
        show(activity, bundle, from, false);
    }

    /** Shows the dialog over the activity; nothing when the activity is gone. */
    public static void show(Activity activity, Bundle bundle, String from, boolean cancelOutside) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
        args.putString("fromSource", from);
        args.putBoolean("cancelOutside", cancelOutside);
        RedPacketRewardNewDialog dialog = new RedPacketRewardNewDialog();
        dialog.setArguments(args);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(dialog, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_Common);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_reward_new_dialog, container, false);
        Bundle args = getArguments();
        getDialog().setCanceledOnTouchOutside(args != null && args.getBoolean("cancelOutside"));
        Parcelable data = args == null ? null : args.getParcelable("data");
        ICommonRewardBean reward = data instanceof ICommonRewardBean ? (ICommonRewardBean) data : null;
        TextView title = view.findViewById(R.id.reward_dialog_title);
        TextView amount = view.findViewById(R.id.reward_dialog_amount);
        TextView button = view.findViewById(R.id.reward_dialog_btn);
        title.setText(reward != null && !TextUtils.isEmpty(reward.getTitle()) ? reward.getTitle() : getString(R.string.reward_dialog_title));
        amount.setText(reward != null && reward.getReward() != null ? reward.getReward() : "");
        button.setText(reward != null && !TextUtils.isEmpty(reward.getBtnTxt()) ? reward.getBtnTxt() : getString(R.string.reward_dialog_btn));
        button.setOnClickListener(this);
        view.findViewById(R.id.reward_dialog_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismissDialog();
    }

    public void dismissDialog() {
        dismissAllowingStateLoss();
    }
}
