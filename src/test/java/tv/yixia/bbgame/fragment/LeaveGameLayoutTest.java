/*
 * Shows LeaveGameFragment on a support FragmentActivity through its own showLeaveDialog. It
 * commits the transaction at once so its view exists, then clicks views found by their generated
 * ids. A listener appends a marker to calls for each callback. One test expects the continue
 * target to fire onStartGame and remove the dialog. The other expects the exit image to remove it
 * with no callback at all.
 */
package tv.yixia.bbgame.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.yixia.bbgame.fragment.LeaveGameFragment;

/** The leave-game dialog inflates its generated layout; ButterKnife finds the text and the three click targets in it. */
@RunWith(RobolectricTestRunner.class)
public class LeaveGameLayoutTest {

    /**
     * Each test builds a new instance of this class, so the log starts empty for every test.
     */
    private final StringBuilder calls = new StringBuilder();

    private LeaveGameFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LeaveGameFragment dialog = new LeaveGameFragment();
        dialog.setContent("确定离开游戏吗？");
        dialog.setListener(new LeaveGameFragment.LeaveListener() {
            @Override
            public void onStartGame() {
                calls.append("start;");
            }

            @Override
            public void onBackMain() {
                calls.append("back;");
            }
        });
        dialog.showLeaveDialog(activity.getSupportFragmentManager());
        // Executing the pending transaction makes the dialog's view exist immediately, so
        // getView() is not null in the tests.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void showsTheContentAndContinueCallsBack() {
        LeaveGameFragment dialog = show();

        assertEquals("确定离开游戏吗？", ((TextView) dialog.getView().findViewById(tv.yixia.bbgame.R.id.id_content_textView)).getText().toString());
        dialog.getView().findViewById(tv.yixia.bbgame.R.id.id_start_game_textView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("start;", calls.toString());
        // After continuing, the listener got exactly one onStartGame and the dialog is no longer
        // added.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void closeDismissesWithoutCallback() {
        LeaveGameFragment dialog = show();

        dialog.getView().findViewById(tv.yixia.bbgame.R.id.id_exit_imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty log means the exit image called neither listener method.
        assertEquals("", calls.toString());
        assertFalse(dialog.isAdded());
    }
}
