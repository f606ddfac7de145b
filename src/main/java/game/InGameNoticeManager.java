/*
 * Shows push notices in a single static LoadingDialog over the current activity and dismisses it
 * when any activity is destroyed. showNotice checks that the current page has a noticeable
 * identity and that the notice allows the page kind, meaning the H5 game page or any other page.
 * It creates the dialog only if none is showing, then sets the notice. registerActivityListener
 * must be called for destruction to trigger dismissal.
 */
package game;

import android.content.Intent;

import com.mirovex.base.BaseFragmentActivity;

import dialog.LoadingDialog;

import app.base.ActivityCallbackManager;
import app.base.ActivityCallbackManager.ActivityCallback;
import app.base.ActivityCallbackManager.ActivityCallbackAdapter;
import app.base.ActivityListener;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.activity.H5GameActivity;
import tv.yixia.bbgame.model.NoticePushMessageModel;

public class InGameNoticeManager implements ActivityListener {
    private static ActivityCallback activityListener = new ActivityCallbackAdapter() {
        @Override
        public void onActivityDestroyed(BaseFragmentActivity activity) {
            // Fires for any destroyed activity. Whether the dialog is really cancelled depends on
            // the page that is current at that moment.
            InGameNoticeManager.onGameExit();
        }

        @Override
        public void onActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode, Intent data) {
        }
    };
    private static LoadingDialog dialog;

    private static void dismissDialog() {
        // The dialog is cancelled only when the current page has one of the noticeable identities.
        // Otherwise it stays open.
        if (isNoticeablePage() && isDialogShowing()) {
            dialog.cancel();
        }
    }

    private static boolean isOnH5GamePage() {
        return ActivityCallbackManager.getInstance().getCurrentActivity() instanceof H5GameActivity;
    }

    private static void showDialog() {
        if (!isDialogShowing()) {
            // A new dialog is bound to the current activity. It replaces any earlier dialog that
            // is no longer showing.
            dialog = new LoadingDialog(ActivityCallbackManager.getInstance().getCurrentActivity(), R.style.Custom_Animation_Dialog);
            if (isOnH5GamePage()) {
                // H5GameActivity must implement PopupAnchorProvider, or this cast throws. The
                // offset positions the dialog on the game page.
                dialog.setAnchorOffset(((PopupAnchorProvider) ActivityCallbackManager.getInstance().getCurrentActivity()).getAnchorOffset());
            }
            dialog.show();
        }
    }

    public static void registerActivityListener() {
        ActivityCallbackManager.getInstance().addCallback(activityListener);
    }

    public static void unregisterActivityListener() {
        ActivityCallbackManager.getInstance().removeCallback(activityListener);
    }

    public static void onGameExit() {
        dismissDialog();
    }

    private static boolean isDialogShowing() {
        return dialog != null && dialog.isNoticeShowing();
    }

    private static boolean isNoticeablePage() {
        BaseFragmentActivity cur = ActivityCallbackManager.getInstance().getCurrentActivity();
        // Identities 6 to 9 count as noticeable. Any other identity, or no current activity, gives
        // false.
        return cur != null && (cur.provideIdentity() == 9 || cur.provideIdentity() == 8 || cur.provideIdentity() == 7 || cur.provideIdentity() == 6);
    }

    private static boolean canShowNotice(NoticePushMessageModel model) {
        // For example, on an H5 game page with identity 7, the notice shows only if the model
        // allows in-game display. On identity 6 elsewhere, it needs non-game display.
        return isNoticeablePage() && ((isOnH5GamePage() && model.canShowInGamePage()) || (!isOnH5GamePage() && model.canShowInNonGamePage()));
    }

    public static void showNotice(NoticePushMessageModel model) {
        if (canShowNotice(model)) {
            showDialog();
            // If a dialog is already showing, it is reused and its notice content is replaced.
            dialog.setNotice(model);
        }
    }
}
