package newuser;

import android.support.v4.app.FragmentManager;

import com.lanveto.player.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The new-user red packet offered on the home page to a logged-in user while the newer-task config
 * has a reward: the same dialog as the visitor's, with the claim button; the button ends it as
 * finished, the close button or back unfinished.
 */
public class IdProvider extends GuestRedPacketDialog {

    public static final String TAG = "NewUserRedPacketDialog";

    public static void show(FragmentManager fragmentManager, Function1<Boolean, Unit> onClosed) {
        IdProvider dialog = new IdProvider();
        dialog.onClosed = onClosed;
        dialog.show(fragmentManager, TAG);
    }

    @Override
    protected int titleRes() {
        return R.string.newuser_rp_title_user;
    }

    @Override
    protected int buttonRes() {
        return R.string.newuser_rp_btn_user;
    }
}
