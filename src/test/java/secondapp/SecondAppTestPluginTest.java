package secondapp;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.yixia.manager.TestPluginActivity;
import com.yixia.mp_plugin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The test mode's plugin page (TestModeActivity opens it by class name): the installed plugins and their state. */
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
}
