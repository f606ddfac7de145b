/*
 * Opens the user search screen against a local backend server and types a nickname. It then checks
 * the server request, the listed rows, the result handed back on tap, and the empty note when
 * nothing matches. setUp prepares image loading with the native library folder and
 * ErrorReporter.init, then starts the server and points the app at it; tearDown stops the server.
 * Each test types into the keyword field and advances the main looper 500 ms. It then polls with
 * waitFor, which sleeps and idles the main looper, until the adapter or the empty view reaches the
 * expected state.
 */
package secondapp.create;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.search.UserSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Users: the user search screen searches the typed nickname on the server and returns the tapped user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class UserSearchTest {

    private BackendServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // BaseApp's image loading step (SecondAppHost does not run it): the rows show avatars in Fresco views
        // (Robolectric's application has no native library folder; Fresco's SoLoader wants one)
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        ErrorReporter.init(app, false);
        server = BackendServer.start();
        SecondAppBackendSetting.pointAppAt(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 100 rounds of 50 ms, about 5 s, idling the main looper after each sleep; the final
     * assert fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void typedNicknameListsMatchesAndTheTappedUserIsReturned() throws Exception {
        UserSearchActivity screen = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        EditText keyword = (EditText) screen.findViewById(R.id.user_search_keyword);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.user_search_list);

        keyword.setText("阿杰");
        // Runs main-looper tasks due within the next 500 ms, so a search posted with a delay after
        // typing can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Exactly one request on the search path shows that typing the nickname led to a single
        // search.
        assertEquals(1, server.state().received("/user/search.json").size());
        // Without this layout pass at 480 by 800 the list has no holders and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("阿杰", ((TextView) first.itemView.findViewById(R.id.user_search_name)).getText().toString());

        // The tap goes to the inner view with the item id, not to itemView, because the tap is
        // handled on that inner view.
        first.itemView.findViewById(R.id.user_search_item).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The picked user travels as a Parcelable under the USER_RESULT key; u002 is the suid of
        // the first row's user.
        assertEquals("u002", ((UserSearchResult) result.getParcelableExtra("USER_RESULT")).getSuid());
    }

    @Test
    public void noMatchShowsTheEmptyNote() throws Exception {
        UserSearchActivity screen = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.user_search_keyword)).setText("无此人");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View empty = screen.findViewById(R.id.user_search_empty);
        // Only the empty note's visibility is polled; the list is then checked once to hold no
        // items at all.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.user_search_list)).getAdapter().getItemCount());
    }
}
