/*
 * Checks what the application's start leaves behind under Robolectric: the application class, the
 * static context holders, activity lifecycle tracking, the ConfigManager store and the channel
 * file on external storage. Each test reads static singletons, so it relies on Robolectric having
 * created the application, and run its start, before the test body.
 */
package tv.yixia.bobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import com.mirovex.statistic.ActivityLifecycle;

import app.AppContext;
import app.common2.ChannelUtil;
import app.init.AppInitializer;
import app.prefs3.AppContextProvider;
import app.prefs3.AppPreferences;
import app.prefs3.ChannelFiles;
import app.prefs3.ConfigManager;
import tv.yixia.bobo.BoboApplication;

/** The main app's start, and the configuration it keeps. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsAndContextAnswers() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BoboApplication);
        // AppInitializer.initialized is a static flag; true here means the initializer ran while
        // Robolectric created the application.
        assertTrue(AppInitializer.initialized);
        assertSame(app, AppContext.getContext());
        assertSame(app, AppContext.getApplication());
        assertSame(app, AppContextProvider.getContext());
        assertEquals("tv.yixia.bobo", AppContextProvider.packageName);

        // the app's own preference stores are built on the context the start set up
        AppPreferences.getInstance().putString(AppPreferences.umengId, "u-1");
        // The empty default would come back if the put had not reached a store that can be read
        // again.
        assertEquals("u-1", AppPreferences.getInstance().getString(AppPreferences.umengId, ""));
    }

    @Test
    public void foregroundAndCurrentActivityFollowTheActivities() {
        // setup() drives the activity through create, start and resume, the point at which it
        // counts as foreground and current.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ActivityLifecycle.isForeground());
        assertSame(controller.get(), AppContext.getCurrentActivity());

        // Destroying the only activity must clear the current-activity reference as well as the
        // foreground flag.
        controller.pause().stop().destroy();
        assertFalse(ActivityLifecycle.isForeground());
        assertNull(AppContext.getCurrentActivity());
    }

    @Test
    public void configurationPersistsAcrossRestart() {
        ConfigManager.getInstance().put("kgUserToken", "t-42");
        ConfigManager.prefs().set("debug_mode", true);
        ConfigManager.getInstance().remove("kg_message_count");

        // A second ConfigManager on the same application acts as the next process start: it sees
        // only what the first instance wrote to storage.
        ConfigManager reopened = new ConfigManager(RuntimeEnvironment.getApplication());
        assertEquals("t-42", reopened.getString("kgUserToken", ""));
        assertTrue(reopened.getBoolean("debug_mode", false));
        // The removed key is absent, so the supplied default 7 comes back.
        assertEquals(7, reopened.getInt("kg_message_count", 7));
        // a value of another type under the key answers the default, not an exception
        assertEquals(0, reopened.getInt("kgUserToken", 0));
    }

    @Test
    public void channelSavedToStorageIsReadBackAndBadContentDropped() throws Exception {
        // The shadow reports external storage as mounted, so the save and read paths find usable
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        ChannelUtil.saveChannelToSdcard(app, "bobo_store_01");
        assertEquals("bobo_store_01", ChannelUtil.readChannelFromSdcard(app));

        // Joins the save directory and the channel file name; the read and delete checks below
        // only pass if this is the file ChannelUtil wrote.
        File file = new File(ChannelFiles.getSaveDir() + ChannelUtil.getChannelFileName());
        // Overwrites the saved channel with non-ASCII text and a question mark; reading it must
        // then return null and delete the file.
        java.nio.file.Files.write(file.toPath(), "渠道 ?".getBytes("UTF-8"));
        assertNull(ChannelUtil.readChannelFromSdcard(app));
        assertFalse(file.exists());
    }
}
