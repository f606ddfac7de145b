/*
 * Starts the Weibo bind screen with no extras and checks that it closes itself at once with
 * RESULT_CANCELED and a toast giving the reason.
 */
package secondapp.create;

import android.app.Activity;

import com.yixia.videoeditor.user.login.ui.BindWeiboActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding Weibo: the Weibo SDK stand-in grants nothing, so the screen says why and hands back "cancelled". */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class BindWeiboTest {

    @Test
    public void aRefusedWeiboGrantEndsTheBindWithItsMessage() {
        BindWeiboActivity screen = Robolectric.buildActivity(BindWeiboActivity.class).setup().get();
        // It finishes during setup, with no click needed.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("微博授权不可用", ShadowToast.getTextOfLatestToast());
    }
}
