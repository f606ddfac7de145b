/*
 * Runs one long scenario through the home activity against a local BackendServer. It waits for the
 * home feed, then double-taps the fourth post's picture, which starts the login activity. There it
 * requests a captcha, submits a wrong code and expects the server's error toast, then submits the
 * right code and expects a saved user. Once logged in, it opens the post's comments, sends one,
 * and checks that the new row shows the user's name and text. Finally it fires the home list's
 * pull-to-refresh and expects the post's comment count to be one higher. The static waitFor is
 * also used by FindPasswordTest.
 */
package secondapp.users;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.comment.FeedCommentActivity;
import com.yixia.videoeditor.home.ui.HomeActivity;
import com.yixia.videoeditor.user.login.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in: a double tap (a like) on a home picture asks for a login; the phone's texted captcha signs its user in, a
 * wrong one shows the server's word; that user's comment then shows under their name, and the post's count in the
 * home list, pulled down, is one up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class LoginFromHomeTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        SecondAppBackendSetting.pointAppAt(RuntimeEnvironment.getApplication(), server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 100 polls, 50 ms apart, running main-looper work between them. The assert fails the
     * test if the condition never becomes true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void captchaLoginFromAHomeLike() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.home_feed_list);
        // More than 3 items are needed so that position 3, the fourth post, exists.
        waitFor(() -> list.getAdapter().getItemCount() > 3);
        // Scrolling and then idling lets the RecyclerView bind a holder for position 3;
        // findViewHolderForAdapterPosition returns null for positions that are not bound.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        // the fourth post is a picture: a double tap on it likes it, which first asks for a login
        View picture = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.feed_item_iv);
        // Two clicks in a row make the double tap, and the idle that follows runs whatever work
        // they posted.
        picture.performClick();
        picture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login screen is started by the home activity, so its intent is read from that
        // activity's shadow.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

        ((EditText) login.findViewById(R.id.phone_textview)).setText("13800000003");
        login.findViewById(R.id.send_captcha).performClick();
        waitFor(() -> server.state().table("secondAppCreate").getAsJsonObject("captchas") != null
                && server.state().table("secondAppCreate").getAsJsonObject("captchas").has("13800000003"));
        // The server records the code it sends for each phone, so the test can type the real code
        // without any SMS.
        String code = server.state().table("secondAppCreate").getAsJsonObject("captchas").get("13800000003").getAsString();

        ((EditText) login.findViewById(R.id.captcha)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_login).performClick();
        // The server's rejection must arrive as this toast, and the user must stay logged out.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());

        ((EditText) login.findViewById(R.id.captcha)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        waitFor(() -> UserManager.getInstance().isLogin());
        assertEquals("晴天", UserManager.getInstance().getUser().getNick());
        // The login screen finishes itself after a successful login; the later steps go back to
        // the home list.
        waitFor(login::isFinishing);

        // The count before commenting, read from the row's label, or 0 when the label is hidden.
        int count = commentCount(list);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.feed_action_comment).performClick();
        // The comment screen is started by the home activity, so its intent comes from that
        // activity's shadow.
        FeedCommentActivity comments = Robolectric.buildActivity(FeedCommentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Waits until the screen's comment-list request has reached the server before a comment is
        // typed.
        waitFor(() -> server.state().received("/comment/list.json").size() == 1);
        ((EditText) comments.findViewById(R.id.comment_input)).setText("好看");
        comments.findViewById(R.id.comment_send).performClick();
        RecyclerView rows = comments.findViewById(R.id.comment_list);
        // Exactly one row is expected, so the wait fails if the list shows any other number of
        // comments.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Measuring and laying out in a fixed 1000 by 2000 box makes the RecyclerView create and
        // bind its rows, so position 0 has a holder to read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The row joins the nickname and the comment with a full-width colon.
        assertEquals("晴天：好看", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.page_row_title)).getText().toString());

        // the home list, pulled down, counts the post's comments one up
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        // The number of feed requests so far; the next wait needs one more than this to know that
        // the refresh reached the server.
        int pages = server.state().received("/feed/primary.json").size();
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(home.findViewById(R.id.home_refresh))).onRefresh();
        waitFor(() -> server.state().received("/feed/primary.json").size() > pages);
        // Waits for the shown count to change at all; the assert then checks that it went up by
        // exactly one.
        waitFor(() -> commentCount(list) != count);
        assertEquals(count + 1, commentCount(list));
    }

    /** the fourth post's comment count as its home row shows it (none shown when it has none) */
    private static int commentCount(RecyclerView list) {
        // Scrolls back to position 3 and idles, so a holder is bound for it even after the list
        // has changed.
        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.feed_comment_count);
        // Strips every non-digit before parsing, so a visible label such as "12 条" yields 12. A
        // visible label with no digits would make parseInt throw a NumberFormatException.
        return shown.getVisibility() == View.VISIBLE ? Integer.parseInt(shown.getText().toString().replaceAll("\\D", "")) : 0;
    }
}
