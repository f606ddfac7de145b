/*
 * Installs two plugins through RePlugin, opens the plugin list screen and reads its rows. Then
 * drives the test mode page: its device text, its link to the plugin screen, and the switches it
 * saves on back. Installed plugins stay in the plugin host across tests in the same run, so the
 * list test keeps only the rows for its own names. Test mode is static state, reset at the end of
 * the second test.
 */
package secondapp;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.yixia.base.config.POGlobal;
import com.yixia.base.store.AppTimeStore;
import com.yixia.base.util.UniqueIdProvider;
import com.yixia.manager.TestPluginActivity;
import com.yixia.videoeditor.user.setting.ui.testmode.TestModeActivity;
import com.yixia.mp_plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test page (device details, saved test switches) and its plugin page, opened by class name: the plugin host's installed plugins, each with its version and whether it runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class SecondAppTestPluginTest {

    @Test
    public void listsInstalledPluginsWithVersionAndRunningState() throws Exception {
        // Empty .apk files are enough for install here; mkdirs creates the directory under target
        // if it is missing.
        File dir = new File("target/test-plugins");
        dir.mkdirs();
        for (String name : new String[]{"effects", "filters"}) {
            new File(dir, name + ".apk").createNewFile();
            RePlugin.install(new File(dir, name + ".apk").getPath());
        }
        // Only effects is preloaded, which makes it the running one; filters stays installed but
        // not running.
        RePlugin.preload("effects");

        TestPluginActivity screen = Robolectric.buildActivity(TestPluginActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.debug_plugin_list);
        // The adapter is set once the plugin list has loaded. It is polled for up to 100 rounds of
        // 20 ms, about two seconds.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // other tests' plugins stay installed in the same run: the rows of these two, as the plugin host has them
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no convert view builds each row fresh, with its text in
            // android.R.id.title.
            String title = ((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.title)).getText().toString();
            // The trailing space ties each match to exactly these names, since a title is the name
            // followed by " ,ver".
            if (title.startsWith("effects ") || title.startsWith("filters ")) {
                shown.add(title);
            }
        }
        // Each title reads name, ",ver = ", version, ",isRunning = ", state, so the preloaded
        // effects row ends in "isRunning = true" and filters in "false".
        assertEquals(Arrays.asList("effects ,ver = " + RePlugin.getPluginVersion("effects") + ",isRunning = true",
                "filters ,ver = " + RePlugin.getPluginVersion("filters") + ",isRunning = false"), shown);
    }

    @Test
    public void testPageShowsTheDeviceSavesItsSwitchesOnBackAndOpensThePluginPage() {
        TestModeActivity page = Robolectric.buildActivity(TestModeActivity.class).setup().get();
        String info = ((TextView) page.findViewById(com.yixia.mpuser.R.id.device_info)).getText().toString();
        // The unique id is computed the same way the page does it, and the whole device text is
        // the failure message.
        assertTrue(info, info.contains("UNIQUE_ID = " + new UniqueIdProvider(page).getUniqueId()));

        // This button opens TestPluginActivity, checked by the class name in the started intent.
        page.findViewById(com.yixia.mpuser.R.id.test_go_yzbLive).performClick();
        assertEquals(TestPluginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        ((CheckBox) page.findViewById(com.yixia.mpuser.R.id.checkbox_debug)).setChecked(true);
        ((CheckBox) page.findViewById(com.yixia.mpuser.R.id.checkbox_debug_statistics)).setChecked(true);
        ((EditText) page.findViewById(com.yixia.mpuser.R.id.editText_abid)).setText(" 9-2 ");
        // Back saves both switches and the key, then finishes the page.
        page.onBackPressed();
        assertEquals("9-2", POGlobal.getLocalABTestKey());
        assertTrue(AppTimeStore.getBoolean("test_mode", false));
        // The statistics switch is kept under "debug_deliver_test" in the "setting" store.
        assertTrue(AppTimeStore.getBoolean(page, "setting", "debug_deliver_test"));
        assertTrue(page.isFinishing());
        POGlobal.setTestMode(false); // the switch is static: later tests in this JVM run outside test mode
    }
}
