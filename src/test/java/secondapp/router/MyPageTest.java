/*
 * Runs the user page against a local backend server that each test starts and stops, with the app
 * pointed at it. The first test goes from splash to home to an author's page and then to a post's
 * detail, waiting on the server's request log and on the views. The second saves a logged-in user
 * and opens that user's page directly. Counts, nicknames and the suid and smid sent to the server
 * are checked. The helpers poll, read a text view and count the grid's posts.
 */
package secondapp.router;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.home.ui.SplashActivity;
import com.yixia.videoeditor.user.mine.ui.MyPageActivity;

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

/**
 * A user's page: from the home list an author's page shows their profile and counts and their posts in the
 * grid, and a post there opens its detail; my page shows me and my posts likewise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class MyPageTest {

    /**
     * A fresh server is started for each test, so request logs from one test never reach the next.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        SecondAppBackendSetting.pointAppAt(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 100 times, about 5 s in all. Each round sleeps 50 ms of real time and idles the
     * main looper, so both background threads and posted UI work can progress. The final assert
     * fails the test if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int posts(Activity screen) {
        // Reads the grid by the user module's mypage id, so it only works on a user page.
        return ((RecyclerView) screen.findViewById(R.id.mypage_media_grid)).getAdapter().getItemCount();
    }

    @Test
    public void homeAuthorOpensTheirPageWithTheirPostsAndAPostOpensItsDetail() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash has sent exactly one request for the primary feed before moving
        // on.
        waitFor(() -> server.state().received("/feed/primary.json").size() == 1);
        Thread.sleep(200);
        // The real sleep lets the response arrive; 1100 ms of looper time then runs delayed work
        // so the splash starts its next activity, whose intent builds the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Activity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(com.yixia.mp_home.R.id.home_feed_list);
        // Twenty rows and a laid-out first row are needed before the avatar inside row 0 can be
        // clicked.
        waitFor(() -> list.getAdapter().getItemCount() == 20 && list.findViewHolderForAdapterPosition(0) != null);

        // the first row is 阿杰's (u002): the avatar opens his page, with his five posts of the feed
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(com.yixia.mpfeed.R.id.feed_user_avatar).performClick();
        MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits until the grid holds five posts and the counts line reads its full expected text.
        waitFor(() -> posts(page) == 5 && "5 作品 · 1 关注 · 1 粉丝".equals(text(page, R.id.mypage_counts)));
        assertEquals("阿杰", text(page, R.id.mypage_nick));
        // The first medias request must carry the author's suid, which shows the page asked for
        // that author's posts.
        assertEquals("u002", server.state().received("/user/medias.json").get(0).param("suid"));

        // his first post opens its detail page over his page, in its feed row
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.mypage_media_grid);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_cover).performClick();
        waitFor(() -> page.findViewById(com.yixia.mpfeed.R.id.feed_description) != null
                && "海边的日落".equals(text(page, com.yixia.mpfeed.R.id.feed_description)));
        // The first detail request must name the clicked post by its smid.
        assertEquals("sm0001", server.state().received("/media/detail.json").get(0).param("smid"));
    }

    @Test
    public void myPageShowsMeAndMyPosts() throws Exception {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setNick("小鱼");
        me.setToken("t1");
        // Saves u001, with a token, as the logged-in account before the page opens.
        UserManager.getInstance().saveUser(me);
        Bundle bundle = new Bundle();
        bundle.putString("suid", "u001");
        // The suid goes in a bundle under RouterBundle, the layout router-built intents carry, so
        // the page reads it as if opened by the router.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPageActivity.class).putExtra("RouterBundle", bundle);
        MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class, intent).setup().get();
        assertEquals("小鱼", text(page, R.id.mypage_nick));

        // u001 follows u002 and u003, u002 follows u001; five posts of the feed are mine
        waitFor(() -> posts(page) == 5 && "5 作品 · 2 关注 · 1 粉丝".equals(text(page, R.id.mypage_counts)));
        assertEquals("u001", server.state().received("/user/medias.json").get(0).param("suid"));
    }
}
