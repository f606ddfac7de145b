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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test page (device details, saved test switches) and its plugin page, opened by class name: the installed plugins and their state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class SecondAppTestPluginTest {

    @Test
    public void listsInstalledPluginsWithVersionAndRunningState() throws Exception {
        File dir = new File("target/test-plugins");
        dir.mkdirs();
        File apk = new File(dir, "effects.apk");
        apk.createNewFile();
        RePlugin.install(apk.getPath());
        RePlugin.install(apk.getPath());
        RePlugin.preload("effects");

        TestPluginActivity screen = Robolectric.buildActivity(TestPluginActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.debug_plugin_list);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // other tests' plugins stay installed in the same run: find this one's row
        String shown = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.title);
            if (title.getText().toString().startsWith("effects ")) {
                shown = title.getText().toString();
            }
        }
        assertEquals("effects ,ver = 2,isRunning = true", shown);
    }

    @Test
    public void testPageShowsTheDeviceSavesItsSwitchesOnBackAndOpensThePluginPage() {
        TestModeActivity page = Robolectric.buildActivity(TestModeActivity.class).setup().get();
        String info = ((TextView) page.findViewById(com.yixia.mpuser.R.id.device_info)).getText().toString();
        assertTrue(info, info.contains("UNIQUE_ID = " + new UniqueIdProvider(page).getUniqueId()));

        page.findViewById(com.yixia.mpuser.R.id.test_go_yzbLive).performClick();
        assertEquals(TestPluginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        ((CheckBox) page.findViewById(com.yixia.mpuser.R.id.checkbox_debug)).setChecked(true);
        ((CheckBox) page.findViewById(com.yixia.mpuser.R.id.checkbox_debug_statistics)).setChecked(true);
        ((EditText) page.findViewById(com.yixia.mpuser.R.id.editText_abid)).setText(" 9-2 ");
        page.onBackPressed();
        assertEquals("9-2", POGlobal.getLocalABTestKey());
        assertTrue(AppTimeStore.getBoolean("test_mode", false));
        assertTrue(AppTimeStore.getBoolean(page, "setting", "debug_deliver_test"));
        assertTrue(page.isFinishing());
        POGlobal.setTestMode(false); // the switch is static: later tests in this JVM run outside test mode
    }
}
