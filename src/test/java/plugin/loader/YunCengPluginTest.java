/*
 * Places a tiny package file under external storage in the folder the security plugin reads from,
 * then asks the plugin to install itself. It then checks that no registered plugin points at the
 * copy of that file in the app's files directory, because the file does not carry the app's
 * signature.
 */
package plugin.loader;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The security plugin's package is taken from the shared storage folder: one that is not signed
 * like the app is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class YunCengPluginTest {

    @Test
    public void aPackageInTheSharedFolderNotSignedLikeTheAppIsNotInstalled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStorageDirectory(), "abcd");
        // Creates the folder when it is missing. The assertion fails only if the folder can
        // neither be found nor created.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "yunCengSDK.apk"))) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }

        YunCengPlugin.getInstance().install(context);

        // This is the path the plugin copies the package to. The loop also passes when no plugins
        // are registered at all.
        String copied = new File(context.getFilesDir(), "yunCengSDK.apk").getAbsolutePath();
        for (PluginInfo each : RePlugin.getPluginInfoList()) {
            assertNotEquals(copied, each.getPath());
        }
    }
}
