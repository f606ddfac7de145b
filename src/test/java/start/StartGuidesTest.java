package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kg.v1.MainActivity;
import com.kg.v1.logic.GlobalConfig;
import com.kg.v1.welcome.PermissionLimitActivity;
import com.kg.v1.welcome.SexSelectorActivity;
import com.kg.v1.welcome.WelcomeActivity;
import com.lanveto.player.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.prefs.BoboConfig;
import app.prefs3.ConfigManager;

/** Guides the global config switches on: the gender choice on a launcher start, the location permission page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class StartGuidesTest {

    private String key;

    @After
    public void restoreConfig() {
        Start.App.server.state().update(root -> Start.App.server.state().table("config").remove(key));
        BoboConfig.getInstance().putInt("bobo.guide.sex.selecte", 0);
        BoboConfig.getInstance().putBoolean("bobo.gps.config", false);
    }

    /** The backend's global config carries key: the app, started from the launcher, fetches it once connected. */
    private ActivityController<MainActivity> startWithConfig(String key, String value) throws Exception {
        this.key = key;
        final JsonElement json = new JsonParser().parse(value);
        Start.App.server.state().update(root -> { Start.App.server.state().table("config").add(key, json); return null; });
        com.lanveto.push.PushClient.shared().setVisible(false);
        GlobalConfig.getInstance().reset();
        ActivityController<MainActivity> main = launch();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return main;
    }

    private static ActivityController<MainActivity> launch() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent main = Start.waitForNextStart(Start.FOLLOW_MS);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    private static Intent waitFor(Class<? extends Activity> page) throws Exception {
        for (int i = 0; i < 30; i++) {
            Intent next = Start.waitForNextStart(200);
            if (next != null && next.getComponent().getClassName().equals(page.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void genderChoiceOnALauncherStart() throws Exception {
        startWithConfig("bobo.choose.sex", "1");
        for (int i = 0; i < 100 && BoboConfig.getInstance().getInt("bobo.guide.sex.selecte", 0) != 1; i++) {
            Start.waitForNextStart(100);
        }
        com.lanveto.push.PushClient.shared().setVisible(false);
        launch(); // the next start from the launcher
        Intent guide = waitFor(SexSelectorActivity.class);
        assertNotNull("the main screen asks for the gender", guide);
        SexSelectorActivity page = Robolectric.buildActivity(SexSelectorActivity.class, guide).setup().get();
        page.findViewById(R.id.iv_sex_man).performClick();
        for (int i = 0; i < 20 && !page.isFinishing(); i++) {
            Start.waitForNextStart(100);
        }
        assertEquals(1, ConfigManager.getInstance().getInt("sex_select_value", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusingTheLocationPermissionLeavesTheApp() throws Exception {
        ActivityController<MainActivity> main = startWithConfig("bobo.gps.config", "{\"isOpen\":1}");
        Intent ask = waitFor(PermissionLimitActivity.class);
        assertNotNull("the main screen opens the permission page", ask);
        PermissionLimitActivity page = Robolectric.buildActivity(PermissionLimitActivity.class, ask).setup().get();
        AlertDialog dialog = (AlertDialog) page.dialog;
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Start.waitForNextStart(200);
        assertTrue(page.isFinishing());
        assertTrue("the app leaves", main.get().isFinishing());
    }
}
