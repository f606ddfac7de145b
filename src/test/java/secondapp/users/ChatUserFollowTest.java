/*
 * Drives the chat partner's detail activity against a local BackendServer. The test saves a
 * logged-in user, opens the page for another user's suid, and waits for the profile to load from
 * the server. It then taps the relation button to follow, and taps again and confirms in a dialog
 * to unfollow; after each step it checks both the button text and the server's follow table. setUp
 * starts the server and points the app at it before each test, and tearDown stops it. waitFor
 * polls a condition, and withText finds a dialog's button by its label.
 */
package secondapp.users;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import io.rong.imkit.ChatUserDetailActivity;
import io.rong.imkit.R;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM and users: a chat partner's page shows their profile; following them and unfollowing (after the dialog) reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class ChatUserFollowTest {

    /**
     * A fresh server per test, so follow state never carries over from one test to the next.
     */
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
     * Polls up to 100 times, 50 ms apart (about 5 s), running queued main-looper work each round
     * so that callbacks posted to the main thread reach the views. The final assert fails the test
     * if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the given string, or
     * null. For a view that is not a ViewGroup, the loop condition is false at once, so leaves
     * without a match return null.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    boolean iFollow(String suid) {
        // Reads u001's entry in the server's follows table. Gson returns null for a missing
        // member, so this throws a NullPointerException if the table or u001's list is absent.
        JsonArray mine = server.state().table("secondAppCreate").getAsJsonObject("follows").getAsJsonArray("u001");
        return mine.contains(new JsonPrimitive(suid));
    }

    @Test
    public void followAndUnfollowFromTheChatUserPage() throws Exception {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setNick("小鱼");
        me.setToken("t1");
        // The user is saved before the page opens, so the follow calls are made as u001, whose
        // list iFollow reads.
        UserManager.getInstance().saveUser(me);

        Bundle bundle = new Bundle();
        bundle.putString("suid", "u004");
        // The target suid travels in a Bundle under the RouterBundle extra; the page takes its
        // arguments from there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUserDetailActivity.class).putExtra("RouterBundle", bundle);
        ChatUserDetailActivity page = Robolectric.buildActivity(ChatUserDetailActivity.class, intent).setup().get();
        TextView nick = page.findViewById(R.id.tv_user_nick);
        TextView relation = page.findViewById(R.id.tv_relation);
        // The nickname only appears once the server's profile for u004 has loaded, so the relation
        // label is read after this wait.
        waitFor(() -> "阿杰的猫".equals(nick.getText().toString()));
        assertEquals("关注", relation.getText().toString());

        relation.performClick();
        waitFor(() -> "已关注".equals(relation.getText().toString()));
        assertTrue(iFollow("u004"));

        relation.performClick();
        // The second click asks for confirmation first, and the latest dialog is the one that
        // click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is found by its label text, searching the dialog window's whole view
        // tree.
        withText(dialog.getWindow().getDecorView(), "不再关注").performClick();
        waitFor(() -> "关注".equals(relation.getText().toString()));
        assertFalse(iFollow("u004"));
    }
}
