/*
 * Checks that the trade plugin's launch depends on a successful install. Before any install,
 * launch only shows a toast and starts no activity, and installing a file that does not exist
 * returns false. After a small file is written and installed, launch starts the plugin's main
 * activity, named by its package and class.
 */
package plugin.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The trade plugin opens through the plugin host: before its file is installed the host only
 * says it is not ready; once installed, the host starts the plugin's main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BBTradePluginTest {

    @Test
    public void launchesThePluginScreenOnlyOnceInstalled() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BBTradePlugin plugin = BBTradePlugin.getInstance();

        // This first launch comes before any install, so it must show the not-ready toast and
        // start nothing.
        plugin.launch(activity);
        assertEquals("尚未完成初始化", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Install returns false for a path with no file behind it.
        assertFalse(plugin.install(new File(activity.getFilesDir(), "missing.apk").getPath()));

        File apk = new File(activity.getFilesDir(), "BBTrade.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Writes a four-byte file so the install has an existing file to take. Install then
            // returns true for it.
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        assertTrue(plugin.install(apk.getPath()));
        plugin.launch(activity);

        // The launch intent names the plugin's package and its main activity class directly.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("BBTrade", started.getComponent().getPackageName());
        assertEquals("tv.yixia.bobo.trade.BBTradeMainActivity", started.getComponent().getClassName());
    }
}
