package feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** The way into the feed pages for these tests: launcher -> main screen, and the looper run while replies come. */
final class Feeds {

    private Feeds() {
    }

    /** Runs the main looper (and the replies it waits on) until an activity starts, for up to ms. */
    static Intent waitForNextStart(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The launcher hands on to the main screen, as a fresh process starts. */
    static MainActivity launch() throws InterruptedException {
        cards.HomeFeed.clearTabGuard();
        com.lanveto.push.PushClient.shared().setVisible(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        Intent next = waitForNextStart(6000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitForNextStart(1000);
        return main;
    }

    /** The first fragment of that class under the activity, searched through the child managers. */
    static <T> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
