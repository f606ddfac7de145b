/*
 * Follows a reader link from app start. The welcome activity hands on to MainActivity,
 * MainActivity starts the book store with the link's query values as extras, and the store then
 * has to show a known book title. Each next activity is taken with GameFromMainTest.nextStart and
 * built with Robolectric. shows() and find() search the store's laid-out view tree for a visible
 * TextView with the exact text.
 */
package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kg.v1.MainActivity;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.Start;
import tv.yixia.bb.readerkit.activity.BookStoreActivity;
import tv.yixia.bbgame.GameFromMainTest;

/** A reader link opens the app: the splash hands on to the main screen, which opens the book store with the backend's books. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class ReaderFromMainTest {

    @Test
    public void readerLinkReachesTheBookStoreThroughMain() throws Exception {
        // Sets the class explicitly, so the link is delivered straight to WelcomeActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/reader?bookId=2"))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        // The splash is given a larger bound than the main screen below. A null result means
        // MainActivity was never started.
        Intent main = GameFromMainTest.nextStart(6000);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent store = GameFromMainTest.nextStart(2000);
        assertNotNull("the main screen opens the book store", store);
        assertEquals(BookStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("bookId"));

        Activity page = Robolectric.buildActivity(BookStoreActivity.class, store).setup().get();
        // Polls at most 200 rounds of 20 ms, about 4 seconds, running the main looper each round
        // so the book list can load from the backend and bind.
        for (int i = 0; i < 200 && !shows(page, "星河尽头的少年"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the store lists the stand-in's books", shows(page, "星河尽头的少年"));
    }

    /** a reader link's value with an encoded & reaches the book store whole */
    @Test
    public void readerLinkValueWithAnEncodedAmpersandReachesTheStoreWhole() throws Exception {
        // Uri.encode turns the & into %26, so the title stays one query value. The store must
        // receive it decoded as "A&B", not cut off at the &.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobo://bb.web/reader?bookId=2&title=" + Uri.encode("A&B")))
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        Robolectric.buildActivity(WelcomeActivity.class, link).setup();
        Robolectric.buildActivity(MainActivity.class, GameFromMainTest.nextStart(6000)).setup();
        Intent store = GameFromMainTest.nextStart(2000);
        assertEquals(BookStoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("A&B", store.getStringExtra("title"));
    }

    /**
     * Lists add their item views during layout, so the decor view is measured and laid out at a
     * fixed 720 by 4000 pixels before the search.
     */
    private static boolean shows(Activity activity, String text) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 4000);
        return find(decor, text);
    }

    /**
     * Searches depth-first and stops at the first match. It matches only a shown TextView whose
     * text equals the given string exactly, compared by characters.
     */
    private static boolean find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
