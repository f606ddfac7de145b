/*
 * show() builds the dialog, stores the callback and adds the dialog under TAG. onCreateView fills
 * the title, amount and button text from overridable resource hooks, which IdProvider replaces.
 * onClick records whether the main button was tapped and dismisses the dialog, and onDismiss
 * passes that flag to the stored callback.
 */
package newuser;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import redpacket.NewerTaskConfiguration;

/**
 * The new-user red packet offered on the home page to a visitor who is not logged in: it shows the
 * amount the newer-task config promises; the button ends it as finished (the caller then opens the
 * login), the close button or back ends it unfinished. The callback is told once, on dismiss.
 */
public class GuestRedPacketDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = "GuestRedPacketDialog";

    /**
     * This field is not saved in the bundle, so a dialog the system recreates has no callback and
     * reports nothing.
     */
    public Function1<Boolean, Unit> onClosed;
    /**
     * Stays false unless the main button was tapped, so back or any other dismissal reports false.
     */
    public boolean finished;

    public static void show(FragmentManager fragmentManager, Function1<Boolean, Unit> onClosed) {
        GuestRedPacketDialog dialog = new GuestRedPacketDialog();
        dialog.onClosed = onClosed;
        dialog.show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialog_Common);
    }

    /**
     * Hook for the title string; IdProvider overrides this one and buttonRes for the logged-in
     * wording.
     */
    protected int titleRes() {
        return R.string.newuser_rp_title_guest;
    }

    protected int buttonRes() {
        return R.string.newuser_rp_btn_guest;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_newuser_red_packet_dialog, container, false);
        ((TextView) view.findViewById(R.id.newuser_rp_title)).setText(titleRes());
        // Without a config the amount shows 0, formatted through the newuser_rp_amount string.
        float reward = NewerTaskConfiguration.getInstance().getConfig() != null
                ? NewerTaskConfiguration.getInstance().getConfig().getReward() : 0f;
        ((TextView) view.findViewById(R.id.newuser_rp_amount)).setText(getString(R.string.newuser_rp_amount, reward));
        TextView button = view.findViewById(R.id.newuser_rp_btn);
        button.setText(buttonRes());
        button.setOnClickListener(this);
        view.findViewById(R.id.newuser_rp_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every click overwrites the flag: the close view sets it false and the main button sets
        // it true.
        finished = v.getId() == R.id.newuser_rp_btn;
        // Allowing state loss avoids an exception when the click lands after the host has saved
        // its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onClosed != null) {
            // The field is cleared before the call, so the callback runs once even if onDismiss
            // comes again.
            Function1<Boolean, Unit> callback = onClosed;
            onClosed = null;
            callback.invoke(finished);
        }
    }
}
