/*
 * Two dialog cases over bare Robolectric activities. A RewardToastDialog built with money and
 * count texts shows them and closes by itself after two seconds of main-looper time. A
 * LoadingDialog shown over a finished activity never appears.
 */
package app.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.toast.RewardToastDialog;
import dialog.LoadingDialog;
import tv.yixia.bobo.R;

/** The app's dialogs (on BaseDialog) show and go away. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    @Test
    public void rewardToastShowsItsTextAndClosesAfterTwoSeconds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardToastDialog dialog = new RewardToastDialog.RewardToastDialogBuilder(activity)
                .setMoneyText("+10金币")
                .setCountText("已看 3 个视频")
                .build();
        dialog.show();
        // Draining the looper completes the show before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        assertEquals("+10金币", ((TextView) dialog.findViewById(R.id.money)).getText().toString());
        assertEquals("已看 3 个视频", ((TextView) dialog.findViewById(R.id.item_duration2)).getText().toString());

        // idleFor moves the main looper's clock forward by 2000 ms and runs everything delayed
        // into that span, which is where the toast's self-dismissal falls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noDialogOverAFinishedActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // finish marks the activity as finishing before the dialog is built and shown.
        activity.finish();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        assertFalse(dialog.isShowing());
    }
}
