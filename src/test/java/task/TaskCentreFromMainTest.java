package task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.kg.v1.MainActivity;
import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.eventbus.UserGuideTaskEvent;
import com.kg.v1.task.TaskCenterFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import start.Start;

/** From the main screen, the new-user guide's task step opens the task centre page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class TaskCentreFromMainTest {

    @Test
    public void guideTaskOpensTheTaskCentre() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }

        EventBus.getDefault().post(new UserGuideTaskEvent("21", 0));
        idle(300);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the main screen starts the task centre", next);
        assertEquals(SimpleFragmentActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity page = Robolectric.buildActivity(SimpleFragmentActivity.class, next).setup().get();
        Fragment shown = page.getSupportFragmentManager().getFragments().get(0);
        assertTrue("the task centre page is shown", shown instanceof TaskCenterFragment);
        assertNotNull(((TaskCenterFragment) shown).mWebView);
    }

    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
