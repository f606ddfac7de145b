/*
 * Plays frame animations on an ImageView inside a bare activity and records each frame index the
 * flipper reports. Frames are decoded off the main thread, so waitForFrames alternates short real
 * sleeps with idling the main looper until enough frames have been reported. Where a frame's
 * duration has to pass, the looper clock is moved on explicitly.
 */
package widget.flipper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.yixia.bobo.R;

/** A frame animation on an image on screen: each frame shows its picture for its own duration. */
@RunWith(RobolectricTestRunner.class)
public class ImageFlipperTest {

    private static void waitForFrames(List<Integer> shown, int count) throws InterruptedException {
        // At most 200 rounds of 10 ms, about 2 s; it returns without failing, and the assertions
        // that follow catch any frames that are missing.
        for (int i = 0; i < 200 && shown.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eachFrameShowsItsPictureForItsDuration() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView image = new ImageView(activity);
        activity.setContentView(image);
        ImageFlipper flipper = new ImageFlipper(image);
        final List<Integer> shown = new ArrayList<>();
        flipper.setOnFrameListener(new ImageFlipper.OnFrameListener() {
            @Override
            public void onFrame(int index) {
                shown.add(index);
            }
        });
        // Two frames of 100 ms each.
        flipper.addFrame(100, R.drawable.mpuilibs_falg_video);
        flipper.addFrame(100, R.drawable.feed_ffffffff_btn);
        flipper.start();
        // the frames are decoded off the main thread: wait for each on the main looper's clock as it is
        waitForFrames(shown, 1);
        // Before the clock moves, only the first frame has been shown.
        assertEquals(Arrays.asList(0), shown);
        // Moves the clock on by the first frame's 100 ms, so the second frame falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForFrames(shown, 2);
        // Stopped before the check, so no further frame is added to the list.
        flipper.stop();
        assertEquals(Arrays.asList(0, 1), shown);
    }

    @Test
    public void anImageHiddenAtATickFlipsAgainWhenStartedOnScreen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView image = new ImageView(activity);
        activity.setContentView(image);
        // Hidden before the first start.
        image.setVisibility(View.GONE);
        ImageFlipper flipper = new ImageFlipper(image);
        final List<Integer> shown = new ArrayList<>();
        flipper.setOnFrameListener(shown::add);
        flipper.addFrame(100, R.drawable.mpuilibs_falg_video);
        flipper.start();
        // The tick runs while the image is hidden; the final list shows it reported no frame.
        shadowOf(Looper.getMainLooper()).idle();
        image.setVisibility(View.VISIBLE);
        // Started again once the image is visible.
        flipper.start();
        waitForFrames(shown, 1);
        flipper.stop();
        // Exactly one 0: the hidden tick reported nothing, and the restart showed frame 0 once.
        assertEquals(Arrays.asList(0), shown);
    }
}
