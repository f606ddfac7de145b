/*
 * Checks that creating the application registers the own push channel's presenter and asks for its
 * push service to be started. The presenter map is cleared first. The main looper is then moved
 * 600 ms forward so the delayed initialisation runs. After that, the presenter lookup and the
 * whole queue of started services are inspected.
 */
package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanveto.push.PushClient;
import com.lanveto.push.mpush.GalroRenMessagePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import tv.yixia.base.push.ClientShareServiceProxy;

/** The app's start starts its push channels: the own channel asks for its push service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class PushStartTest {

    @Test
    public void applicationStartStartsTheOwnPushChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing before the looper runs means the instanceof check below passes only if the
        // delayed init registers the presenter again.
        PushClient.shared().presenters.clear(); // channels an earlier test in this JVM started
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS); // the delayed init

        assertTrue(PushClient.shared().getPresenter(PushClient.TYPE_GALROREN) instanceof GalroRenMessagePresenter);
        boolean asked = false;
        // Drains the whole started-service queue, since other services can be queued before or
        // after the push one; getNextStartedService returns null once the queue is empty.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            asked |= ClientShareServiceProxy.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue("the own push service is started", asked);
    }
}
