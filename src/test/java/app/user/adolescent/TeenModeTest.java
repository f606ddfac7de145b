/*
 * Walks the teen-mode password flow through AdolescentModeHelper and AdolescentPasswordFragment
 * pages hosted in UserFragmentActivity. Each next page is read from the intent its activity
 * started and rebuilt with open(), since Robolectric starts nothing on its own. The confirm page's
 * result is handed back to the setup activity by hand. The global prompt holder is swapped for one
 * that records every short prompt. tearDown restores it and clears the password, the enabled flag
 * and the stored mode flag, so no later test starts in teen mode.
 */
package app.user.adolescent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import adolescent.AdolescentModeHelper;
import app.AppContext;
import app.prefs3.ConfigManager;
import app.toast.PromptApi;
import app.toast.PromptDisplay;
import app.toast.PromptHolder;
import video.yixia.tv.bbuser.UserFragmentActivity;

/**
 * Teen mode's password pages (page 18 of UserFragmentActivity, opened by AdolescentModeHelper): a new
 * password typed twice turns the mode on; turning it off takes that password, and a wrong one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenModeTest {

    /**
     * The app's own prompt instance, kept so tearDown can put it back.
     */
    private final PromptApi appPrompts = PromptHolder.getInstance();
    /**
     * Every short prompt shown while the recording display is in place, in order.
     */
    private final List<String> prompts = new ArrayList<>();

    @Before
    public void setUp() {
        if (!AppContext.isInitialized()) {
            AppContext.init(RuntimeEnvironment.getApplication());
        }
        PromptHolder.setInstance(new PromptDisplay() {
            @Override
            public void showShort(android.content.Context context, String prompt) {
                prompts.add(prompt);
                // Still delegates to the normal display, so prompts show as in the app while being
                // recorded.
                super.showShort(context, prompt);
            }
        });
    }

    @After
    public void tearDown() {
        PromptHolder.setInstance(appPrompts);
        AdolescentModeHelper.getInstance().setPassword("");
        AdolescentModeHelper.getInstance().setEnabled(false);
        ConfigManager.getInstance().putBoolean("bb_adolescent_mode_is_open", false);
    }

    /** the activity a page started, started, with the page in it */
    private AdolescentPasswordFragment open(Intent intent) {
        // Idling after setup lets the activity's fragment transaction run, so the page is in the
        // container when it is looked up.
        FragmentActivity activity = Robolectric.buildActivity(UserFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (AdolescentPasswordFragment) activity.getSupportFragmentManager()
                .findFragmentById(tv.yixia.bobo.R.id.user_fragment_container);
    }

    private void type(AdolescentPasswordFragment page, String password) {
        page.inputEditText.setText(password);
        // Idling after the tap lets any started page, result or finish settle before the caller
        // checks.
        page.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean modeOn() {
        // Reads the stored mode flag, false when it is absent.
        return ConfigManager.getInstance().getBoolean("bb_adolescent_mode_is_open", false);
    }

    @Test
    public void aPasswordTypedTwiceTurnsItOnAndOnlyThatPasswordTurnsItOff() {
        // no password yet: the helper opens the setting-up page from the page that asks
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment asker = new Fragment();
        // The asking fragment is added without a view container; commitNow attaches it at once so
        // the helper can launch from it.
        host.getSupportFragmentManager().beginTransaction().add(asker, "asker").commitNow();
        AdolescentModeHelper.getInstance().launchPasswordVerify(asker);
        AdolescentPasswordFragment setup = open(shadowOf(host).getNextStartedActivity());
        assertEquals("设置密码", setup.titleView.getText().toString());

        type(setup, "2468");
        ShadowActivity setupActivity = shadowOf(setup.getActivity());
        // Typing the new password on the setting-up page starts the confirm page, whose intent is
        // taken here.
        Intent confirmIntent = setupActivity.getNextStartedActivity();
        AdolescentPasswordFragment confirm = open(confirmIntent);
        assertEquals("确认密码", confirm.titleView.getText().toString());
        type(confirm, "2468");
        assertTrue(confirm.getActivity().isFinishing());
        // Robolectric does not route a finished activity's result back on its own, so the confirm
        // page's result intent is delivered to the setup activity by hand; the checks that follow
        // depend on this delivery and the idle.
        setupActivity.receiveResult(confirmIntent, Activity.RESULT_OK, shadowOf(confirm.getActivity()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(modeOn());
        assertEquals("2468", AdolescentModeHelper.getInstance().getPassword());
        assertTrue(setup.getActivity().isFinishing());

        // turning it off: the page the helper opens for closing
        Activity closer = Robolectric.buildActivity(Activity.class).setup().get();
        AdolescentModeHelper.getInstance().launchPasswordInput(closer);
        AdolescentPasswordFragment off = open(shadowOf(closer).getNextStartedActivity());
        assertEquals("关闭青少年模式", off.titleView.getText().toString());
        // A wrong password must leave the mode on, keep the page open and show the error prompt
        // recorded by the swapped display.
        type(off, "1357");
        assertTrue(prompts.contains("密码错误，请重新输入"));
        assertTrue(modeOn());
        assertFalse(off.getActivity().isFinishing());

        type(off, "2468");
        assertFalse(modeOn());
        assertTrue(off.getActivity().isFinishing());
    }
}
