/*
 * Runs LocalResolutionStore's lookup for an unknown device on a fresh PluginDbHelper and checks
 * the returned stream with its test observer: no error, no value, and a completion.
 */
package resolution.data;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppContext;
import app.db.PluginDbHelper;

/** The stored camera preview sizes: a device with none stored gives no size, and no error. */
@RunWith(RobolectricTestRunner.class)
public class LocalResolutionStoreTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Clearing the shared helper makes the lookup start from a new instance, which tearDown
        // then closes and clears again.
        PluginDbHelper.instance = null;
    }

    @After
    public void tearDown() {
        PluginDbHelper.instance.close();
        PluginDbHelper.instance = null;
    }

    @Test
    public void aDeviceWithNoStoredSizeCompletesEmpty() {
        new LocalResolutionStore().getLocalResolution("no-such-phone").test()
                .assertNoErrors()
                .assertNoValues()
                .assertComplete();
    }
}
