package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.mine.EngineerModeFragment;
import app.mine.SettingFragment;
import app.prefs3.ConfigManager;
import com.kg.v1.mine.MineBaseActivity;
import debugconfig.DebugConfig;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** Settings: ten quick taps on the version line show the engineer-mode entry; its page keeps a switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class EngineerModeFromMainTest {

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
        DebugConfig.setDebugMode(false);
        ConfigManager.getInstance().putBoolean("debug_use_ijk", false);
    }

    @Test
    public void tenTapsOpenTheEngineerModeWhoseSwitchIsKept() throws Exception {
        AccountFromMainTest account = new AccountFromMainTest();
        account.logInFromTheMeTab();
        SettingFragment settings = account.openSettings();
        for (int i = 0; i < 10; i++) {
            settings.websiteText.performClick();
        }
        assertEquals(View.VISIBLE, settings.engineerModeText.getVisibility());
        settings.engineerModeText.performClick();
        FragmentActivity page = Robolectric.buildActivity(MineBaseActivity.class,
                shadowOf(settings.getActivity()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EngineerModeFragment engineer = (EngineerModeFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.user_fragment_container);
        assertEquals("用户ID：10001", engineer.userIdTxt.getText().toString());
        engineer.ijkSwitch.performClick();
        assertTrue(ConfigManager.getInstance().getBoolean("debug_use_ijk", false));
    }
}
