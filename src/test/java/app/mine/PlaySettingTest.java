/*
 * Hosts PlaySettingFragment in a bare FragmentActivity and checks that the decoder choice and the
 * pre-cache switch are written to AppPreferences. A second page built the same way must show the
 * stored values. Preferences are not reset between the two opens, so the second page reads what
 * the first one wrote.
 */
package app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.pelteno.view.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.prefs3.AppPreferences;

/** The play settings page: the decoder choice and the pre-cache switch are kept and read back. */
@RunWith(RobolectricTestRunner.class)
public class PlaySettingTest {

    private PlaySettingFragment open() {
        // setup() takes the activity through create, start and resume so it can take a fragment at
        // once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlaySettingFragment page = new PlaySettingFragment();
        // commitNow attaches the fragment synchronously, and idling the main looper runs anything
        // it posted, so the views are ready when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void decoderChoiceAndPreCacheAreKeptAndReadBack() {
        PlaySettingFragment page = open();
        TextView codec = page.getView().findViewById(R.id.kk_setting_play_hard_codec);
        // No choice has been stored yet, so the label shows the default decoder.
        assertEquals("软解码播放", codec.getText().toString());

        // the user picks system decoding in the choice dialog
        codec.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = dialog.findViewById(R.id.common_dialog_single_choiceLV);
        // Builds the adapter's row at position 2 and clicks it; that row stores decoder type 1 and
        // relabels the entry.
        choices.getAdapter().getView(2, null, choices).performClick();
        assertEquals(1, AppPreferences.getInstance().getInt("play_setting_user_decoder_type", -1));
        assertEquals("系统解码播放", codec.getText().toString());

        SwitchView preCache = page.getView().findViewById(R.id.kk_setting_play_pre_cache);
        // Pre-cache starts on. One click turns the switch off and stores false, and reading it
        // with a default of true makes a missing key fail the check.
        assertTrue(preCache.isOpened());
        preCache.performClick();
        assertFalse(preCache.isOpened());
        assertFalse(AppPreferences.getInstance().getBoolean("play_setting_pre_cache_mp4", true));

        // a page opened again shows what was kept
        PlaySettingFragment again = open();
        assertFalse(((SwitchView) again.getView().findViewById(R.id.kk_setting_play_pre_cache)).isOpened());
        assertEquals("系统解码播放", ((TextView) again.getView().findViewById(R.id.kk_setting_play_hard_codec)).getText().toString());
    }
}
