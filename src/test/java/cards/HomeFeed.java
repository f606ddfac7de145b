package cards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.MainActivity;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.welcome.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.concurrent.TimeUnit;

/** Test side: the launcher followed to the main screen, whose home tab shows the stand-in's feed cards. */
public final class HomeFeed {

    private HomeFeed() {
    }

    /**
     * Starts the launcher as a fresh process does and returns the main screen it hands on to.
     * Frames wait for the looper's clock: an unpaused Choreographer moves the clock on by itself at
     * each frame, so a running animation (the playing card's) drove the progress loop through hours
     * of play inside one idle step.
     */
    public static Activity open() throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the home tab asks the backend stand-in for its feed: wait (bounded) until the first play card is shown
        for (int i = 0; i < 80 && find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class) == null; i++) {
            run(100);
        }
        run(500);
        return main;
    }

    /**
     * Runs the main looper for ms of its clock in 100 ms steps, each followed by a short pause for the
     * network work it waits on (on other threads); returns the next started activity.
     */
    public static Intent run(long ms) throws InterruptedException {
        for (long done = 0; done < ms; done += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the looper in 100 ms steps until done says so, for at most ms of its clock; returns done's last answer. */
    public static boolean until(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
        for (long spent = 0; !done.getAsBoolean() && spent < ms; spent += 100) {
            run(100);
        }
        return done.getAsBoolean();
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
