/*
 * Checks the hidden engineer-mode page reached from settings: openEngineerMode logs in through
 * AccountFromMainTest, taps the version line ten times, and opens the entry that then shows. One
 * test checks the shown user line and that the ijk switch is stored in ConfigManager. The other
 * seeds the cached server list, picks the second server, and checks that its name and log address
 * are saved and the main screen is started again. tearDown resets the login, debug mode, the ijk
 * flag and the app's backend address, so later tests run against the test backend.
 */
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
import app.mine.UriTestFragment;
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
        // Choosing a server changes where the app points, so the app is pointed back at
        // Start.App.server.
        backend.AppBackendSetting.pointAppAt(Start.App.server);
    }

    @Test
    public void tenTapsOpenTheEngineerModeWhoseSwitchIsKept() throws Exception {
        EngineerModeFragment engineer = openEngineerMode();
        assertEquals("用户ID：10001", engineer.userIdTxt.getText().toString());
        engineer.ijkSwitch.performClick();
        // The value is read with a default of false, so true shows that the click stored the
        // switch.
        assertTrue(ConfigManager.getInstance().getBoolean("debug_use_ijk", false));
    }

    /** engineer mode's address entry opens the test-server page: the list a former load kept; the chosen server's addresses are used, the app restarts */
    @Test
    public void theAddressPageSwitchesTheTestServer() throws Exception {
        // Seeds the cached server list with two entries, the first at the test backend and the
        // second with its own api and log addresses; the page shows this list, hence the two items
        // expected.
        ConfigManager.getConfig().putString("uri_test_cache", "[{\"name\":\"本机后端\",\"bobo_api\":\"" + Start.App.server.baseUrl()
                + "\"},{\"name\":\"预发布\",\"bobo_api\":\"http://127.0.0.1:9/\",\"log_api\":\"http://127.0.0.1:9/log/\"}]");
        EngineerModeFragment engineer = openEngineerMode();
        engineer.uriTestEnvTxt.performClick();
        FragmentActivity page = Robolectric.buildActivity(MineBaseActivity.class,
                shadowOf(engineer.getActivity()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        UriTestFragment uri = (UriTestFragment) page.getSupportFragmentManager().findFragmentById(R.id.user_fragment_container);
        assertEquals(2, uri.adapter.getItemCount());
        // Child 1 is the second server; submit must save its name and log_api under test_uri_name
        // and test_uri_bb_log_api.
        uri.recyclerView.getChildAt(1).performClick();
        uri.submitText.performClick();
        assertEquals("预发布", ConfigManager.getConfig().getString("test_uri_name", ""));
        assertEquals("http://127.0.0.1:9/log/", ConfigManager.getConfig().getString("test_uri_bb_log_api", ""));
        assertTrue(page.isFinishing());
        // The app's restart appears as MainActivity being started from the page.
        assertEquals(com.kg.v1.MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** logged in: me tab, settings, ten taps on the version line, the engineer-mode entry */
    private EngineerModeFragment openEngineerMode() throws Exception {
        AccountFromMainTest account = new AccountFromMainTest();
        account.logInFromTheMeTab();
        SettingFragment settings = account.openSettings();
        // The ten clicks run back to back with no looper time passing between them, so they count
        // as quick taps.
        for (int i = 0; i < 10; i++) {
            settings.websiteText.performClick();
        }
        assertEquals(View.VISIBLE, settings.engineerModeText.getVisibility());
        settings.engineerModeText.performClick();
        FragmentActivity page = Robolectric.buildActivity(MineBaseActivity.class,
                shadowOf(settings.getActivity()).getNextStartedActivity()).setup().get();
        // Idling the looper lets the fragment commit, so findFragmentById can return the
        // engineer-mode fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return (EngineerModeFragment) page.getSupportFragmentManager().findFragmentById(R.id.user_fragment_container);
    }
}
