/*
 * Opens the image preview with an image path that cannot be loaded and a starting rectangle, then
 * waits for the fallback drawable. After 400 ms of looper time the view must be at scale 1 with no
 * vertical offset, which means the grow-in from the given rectangle has finished. A tap must then
 * finish the screen.
 */
package secondapp.users;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.mine.ui.ImagePreviewActivity;
import com.yixia.widget.photoview.SmoothImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A picture's preview: an image that cannot be loaded shows the default avatar, grown out of where it was; a tap closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class AvatarPreviewTest {

    @Test
    public void unloadableImageShowsTheDefaultAvatarAndATapCloses() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("image", "file:///sdcard/none/avatar.jpg")
                .putExtra("locationX", 40).putExtra("locationY", 300).putExtra("width", 120).putExtra("height", 120);
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class, open).setup().get();
        // The preview has no id to look up, so it is taken as the first child of the content
        // frame.
        SmoothImageView image = (SmoothImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The drawable may only be set after background work, so the loop waits up to 100 times 20
        // ms, idling the looper each time.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // getCreatedFromResId shows which resource produced the drawable, proving it is the
        // default avatar and not another image.
        assertEquals(R.drawable.mpuilibs_default_avatar, shadowOf(image.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, image.getScaleX(), 0.001f);
        assertEquals(0f, image.getTranslationY(), 0.001f);

        image.performClick();
        assertTrue(screen.isFinishing());
    }
}
