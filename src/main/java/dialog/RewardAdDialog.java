package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import cache.GamePageView;

/**
 * Asked before leaving an H5 game in the middle of it (the back key of the game page): stay and go
 * on playing, or leave the game (the page exits without a result).
 */
public class RewardAdDialog extends DialogFragment {

    public static final String TAG = "RewardAdDialog";

    public Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void show(android.app.FragmentManager manager) {
        if (!isAdded()) {
            show(manager, TAG);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(tv.yixia.bbgame.R.string.string_bb_game_leave_game_text)
                .setNegativeButton(tv.yixia.bbgame.R.string.string_bb_game_go_on_text, null)
                .setPositiveButton(tv.yixia.bbgame.R.string.string_bb_game_leave_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (activity == null) {
                            activity = getActivity();
                        }
                        if (activity instanceof GamePageView) {
                            ((GamePageView) activity).exit(true);
                        } else if (activity != null) {
                            activity.finish();
                        }
                    }
                })
                .create();
    }
}
