/*
 * Follows an album deep link from the welcome screen through the main screen to the picture detail
 * activity. It then checks the picture set the backend returns and that the pager changes page.
 * Started intents come from the run helper, which steps the main looper and hands back the next
 * launched activity.
 */
package picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.kg.v1.MainActivity;
import com.kg.v1.news.photo.PhotoDetailActivity;
import com.kg.v1.news.photo.PhotoDetailView;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import start.Start;

/** A bobo://bb.web/album link opens the picture post's page, loaded from the backend; its pictures swipe. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class PictureFromLinkTest {

    @Test
    public void albumLinkShowsThePicturesAndSwipes() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/album?vid=p001"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        Intent main = null;
        for (int i = 0; i < 60 && main == null; i++) {
            main = run(100);
        }
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent photo = null;
        for (int i = 0; i < 30 && photo == null; i++) {
            photo = run(100);
        }
        assertNotNull("the main screen opens the picture page", photo);
        assertEquals(PhotoDetailActivity.class.getName(), photo.getComponent().getClassName());

        PhotoDetailActivity page = Robolectric.buildActivity(PhotoDetailActivity.class, photo).setup().get();
        PhotoDetailView view = page.PhotoDetailView;
        // Up to 50 rounds of run(100), waiting for the photo set to hold at least three items.
        for (int i = 0; i < 50 && (view.photoSet == null || view.photoSet.items.size() < 3); i++) {
            run(100);
        }
        assertEquals("the album's three pictures", 3, view.photoSet.items.size());
        assertEquals("湖边的柳树", view.photoSet.items.get(0).description);
        // The pager's adapter must offer one page per picture.
        assertEquals(3, view.viewPager.getAdapter().getCount());
        view.viewPager.setCurrentItem(1);
        // Gives the page change time to reach the view before its position is read.
        run(300);
        assertEquals(1, view.currentPosition);
    }

    /**
     * Steps the main looper by 100 ms with 20 ms real sleeps until ms of wall time pass. It then
     * returns the next started activity intent, removing it from the queue, or null.
     */
    private static Intent run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
