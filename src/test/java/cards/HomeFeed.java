package cards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Test side: the launcher followed to the main screen, whose home tab shows the stand-in's feed cards. */
public final class HomeFeed {

    private HomeFeed() {
    }

    /** Starts the launcher as a fresh process does and returns the main screen it hands on to. */
    public static Activity open() throws InterruptedException {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        run(1000);
        return main;
    }

    /** Runs the main looper (and the network work it waits on) for ms; returns the next started activity. */
    public static Intent run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The first view of that class in the tree, depth first. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
