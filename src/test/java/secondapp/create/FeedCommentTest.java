/*
 * Drives the comment screen of one video against a local backend server. Each test opens the
 * screen for a video id, waits for the asynchronous list load, then checks rows, the count label,
 * the server's stored data or its received requests. setUp starts a server and points the app at
 * it, and tearDown stops it. The static helpers waitFor, open, row, count and send are the shared
 * steps. The first test saves a user through UserManager before opening the screen; the second
 * saves none.
 */
package secondapp.create;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.comment.FeedCommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video's comments: the list, posting, replying to another commenter, deleting my own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class FeedCommentTest {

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
     * Polls up to 100 times, 50 ms apart (about 5 s), and idles the main looper after each sleep
     * so results posted from other threads are delivered. The final assert fails the test if the
     * condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static FeedCommentActivity open(String smid) {
        Bundle bundle = new Bundle();
        bundle.putString("smid", smid);
        // The video id is not a top-level extra; it sits in a Bundle nested under the RouterBundle
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedCommentActivity.class).putExtra("RouterBundle", bundle);
        // setup() runs the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(FeedCommentActivity.class, intent).setup().get();
    }

    static String row(FeedCommentActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.comment_list);
        // Without a measure and layout pass the RecyclerView creates no holders, and
        // findViewHolderForAdapterPosition returns null. 1000 by 2000 leaves room for the three
        // rows these tests reach.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.page_row_title)).getText().toString();
    }

    static int count(FeedCommentActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.comment_list)).getAdapter().getItemCount();
    }

    static void send(FeedCommentActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.comment_input)).setText(text);
        screen.findViewById(R.id.comment_send).performClick();
    }

    @Test
    public void listPostReplyAndDeleteMyOwn() throws Exception {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setNick("小鱼");
        me.setToken("t1");
        UserManager.getInstance().saveUser(me);

        FeedCommentActivity screen = open("sm0001");
        // The seeded video starts with one comment; after each send the new comment is expected at
        // position 0, ahead of older ones.
        waitFor(() -> count(screen) == 1);
        assertEquals("晴天：太美了", row(screen, 0));

        send(screen, "好看");
        waitFor(() -> count(screen) == 2);
        assertEquals("小鱼：好看", row(screen, 0));
        assertEquals("2条评论", ((TextView) screen.findViewById(R.id.comment_count)).getText().toString());

        RecyclerView list = screen.findViewById(R.id.comment_list);
        // Position 1 is the seeded comment by the other user; tapping it makes the next send a
        // reply to that user, as the row text after the third post shows.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        send(screen, "谢谢");
        waitFor(() -> count(screen) == 3);
        assertEquals("小鱼 回复 晴天：谢谢", row(screen, 0));

        // another's comment cannot be deleted; my own goes away on the server too
        assertTrue(!list.findViewHolderForAdapterPosition(2).itemView.performLongClick());
        // Position 0 is my reply, posted last; long-pressing it deletes it, and the count falls
        // back to 2.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        waitFor(() -> count(screen) == 2);
        assertEquals("小鱼：好看", row(screen, 0));
        // The server's stored list for sm0001 holds two entries again, the seeded comment and my
        // first post, so the delete reached the backend.
        assertEquals(2, server.state().table("secondApp").getAsJsonObject("comments").getAsJsonArray("sm0001").size());
    }

    @Test
    public void sendingNeedsASignedInUser() throws Exception {
        FeedCommentActivity screen = open("sm0001");
        waitFor(() -> count(screen) == 1);
        send(screen, "好看");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The server logged no request on the send path, so the sign-in check stops the send
        // before any network call.
        assertEquals(0, server.state().received("/comment/send.json").size());
    }
}
