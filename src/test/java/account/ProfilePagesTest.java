/*
 * Hosts each profile page fragment alone in a plain activity and checks which typed values make
 * the page finish with RESULT_OK and return the value in its result intent, and which leave it
 * open. The ID page depends on the shared KgUserInfo, which the after-hook resets.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.pelteno.view.ErrorTipEdittext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The nickname and real-name pages of the account: what the user typed goes back to the account page
 * (which saves it) only when it passes the page's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {

    private FragmentActivity activity;

    /**
     * Adds the page to the content view with commitNow, so its view exists when this returns;
     * keeps the activity for result checks.
     */
    private <T extends Fragment> T open(T page) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @After
    public void clearUser() {
        // The ID page reads the real name from the value set with setHometown, so that value is
        // cleared to keep tests independent.
        KgUserInfo.getInstance().setHometown("");
    }

    @Test
    public void nicknameIsTrimmedAndHandedBack() {
        NickNameFragment page = open(new NickNameFragment());
        ErrorTipEdittext input = page.getView().findViewById(R.id.nickname_input_et);
        TextView save = page.getView().findViewById(R.id.title_more_txt);

        // Sixteen characters leave save disabled; a five-character name wrapped in spaces enables
        // it and comes back trimmed.
        input.setText("一二三四五六七八九十一二三四五六");
        assertFalse(save.isEnabled());
        input.setText(" 波波新名字 ");
        assertTrue(save.isEnabled());
        save.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("波波新名字", shadowOf(activity).getResultIntent().getStringExtra(NickNameFragment.EXTRA_NICKNAME));
    }

    @Test
    public void idNumberNeedsTheRealNameFirstAndAValidNumber() {
        AuthIdFragment page = open(new AuthIdFragment());
        ErrorTipEdittext input = page.views.inputEdit;

        // A well-formed number is refused while no real name is set; once one is set, letters
        // anywhere but the final check position are refused, and the same number is then accepted
        // and returned unchanged.
        input.setText("11010519491231002X");
        page.views.saveButton.performClick();
        assertFalse("no real name yet", activity.isFinishing());

        KgUserInfo.getInstance().setHometown("张三");
        input.setText("11010A19491231002X");
        page.views.saveButton.performClick();
        assertFalse("letters inside the number", activity.isFinishing());
        input.setText("1101051949123100AX");
        page.views.saveButton.performClick();
        assertFalse("a letter before the check character", activity.isFinishing());

        input.setText("11010519491231002X");
        page.views.saveButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("11010519491231002X", shadowOf(activity).getResultIntent().getStringExtra(AuthIdFragment.EXTRA_AUTH_ID));
    }
}
