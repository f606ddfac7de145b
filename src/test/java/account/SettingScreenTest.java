/*
 * Hosts SignatureFragment alone in a plain activity to check what BaseSettingFragment gives each
 * settings page: a visible title bar with the page's title, a save button enabled only for
 * acceptable text, and a back button that finishes the activity. Saving finishes with RESULT_OK
 * and puts the typed text in the result under SignatureFragment.TAG.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import account.SignatureFragment;
import tv.yixia.bobo.R;

/** A settings page of the tree on BaseSettingFragment: title bar over the page, its save button. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {

    @Test
    public void signaturePageShowsTitleAndSavesWhatWasTyped() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        SignatureFragment page = new SignatureFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View root = page.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.title_layout).getVisibility());
        assertEquals("个性签名", ((TextView) root.findViewById(R.id.title)).getText().toString());
        TextView save = page.saveButton;
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals("保存", save.getText().toString());
        // With no text typed yet, save starts disabled.
        assertFalse(save.isEnabled());

        page.signatureInput.setText("每天进步一点点");
        // The main looper is idled after each edit so any posted update to the button has run
        // before its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(save.isEnabled());
        // Three copies of the seven-character phrase make 21 characters, over the twenty allowed,
        // which disables save.
        page.signatureInput.setText("每天进步一点点每天进步一点点每天进步一点点");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("over twenty characters", save.isEnabled());
        page.signatureInput.setText("每天进步一点点");
        shadowOf(Looper.getMainLooper()).idle();

        save.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("每天进步一点点", shadowOf(activity).getResultIntent().getStringExtra(SignatureFragment.TAG));
    }

    @Test
    public void backOnTheTitleBarGoesBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignatureFragment page = new SignatureFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getView().findViewById(R.id.title_back_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
