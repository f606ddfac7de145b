/*
 * Compares resource ids from R classes in other packages with the app's own R, so a hard-coded id
 * that drifts from the generated one fails here. Where an id alone would not show a match, it
 * resolves the id to its string value or entry name instead.
 */
package tv.yixia.bobo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids that the in-tree R classes hard-code name the same resources as the generated R. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void hardCodedIdsResolveToTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, com.lanveto.push.opush.R.string.app_name);
        // Compares resolved text rather than ids, so this pair passes as long as both ids name
        // strings with the same value.
        assertEquals(context.getString(R.string.bb_webview_ok),
                context.getString(tv.yixia.bobo.base.web.R.string.bb_webview_ok));
        // Resolving to the entry name proves the hard-coded id points at a resource with exactly
        // this name.
        assertEquals("cw_home_step_channel_name", context.getResources()
                .getResourceEntryName(com.bravitro.good.sdk.step.R.string.cw_home_step_channel_name));
        assertEquals(R.layout.viewpager, me.pelsatix.android.viewpager.R.layout.viewpager);
        assertEquals(R.id.viewPager, me.pelsatix.android.viewpager.R.id.viewPager);
        assertEquals(R.mipmap.ic_launcher, com.bravitro.good.sdk.step.R.mipmap.ic_launcher);
    }
}
