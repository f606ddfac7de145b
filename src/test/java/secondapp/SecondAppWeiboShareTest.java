/*
 * Drives the Weibo share screen against a local BackendServer, whose state holds a secondAppWeibo
 * table of token grants and received posts. The first submit finds no grant for the saved user's
 * Weibo token, so the screen opens BindWeiboActivity with an expiry toast. After a grant is added
 * to the server state, the same screen submits again, posts and finishes. idleUntil polls the main
 * looper while replies arrive.
 */
package secondapp;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.PoSinaWeibo;
import com.yixia.share.ShareSinaActivity;
import com.yixia.videoeditor.user.login.ui.BindWeiboActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.SecondAppBackendSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share to Weibo: the compose screen posts through the app's server; a token Weibo refuses opens the Weibo bind, a granted one posts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class SecondAppWeiboShareTest {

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

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void refusedTokenOpensTheBindAndAGrantedOnePosts() throws Exception {
        PoSinaWeibo weibo = new PoSinaWeibo();
        weibo.setWeiboToken("wb-token");
        POUser me = new POUser();
        me.setSuid("u001");
        me.setToken("t1");
        me.setSinaWeibo(weibo);
        // The user saved here, carrying the Weibo token, is the account the share screen posts
        // for.
        UserManager.getInstance().saveUser(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareSinaActivity.class)
                .putExtra("title", "海边的日落").putExtra("share_end_title", " 来自秒拍");

        // The title and the share end title come in as intent extras.
        ShareSinaActivity screen = Robolectric.buildActivity(ShareSinaActivity.class, intent).setup().get();
        screen.findViewById(com.example.mp_business.R.id.share_sinaweibo_dialog_submit).performClick();
        // peekNextStartedActivity leaves the queue as it is, so the following get still returns
        // the same start.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(BindWeiboActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("微博授权已过期，请重新登录", ShadowToast.getTextOfLatestToast());

        // The grants object maps a Weibo token to a value; adding "wb-token" lets the next submit
        // through.
        server.state().update(root -> {
            JsonObject grants = new JsonObject();
            grants.addProperty("wb-token", "w42");
            server.state().table("secondAppWeibo").add("grants", grants);
            return null;
        });
        ((EditText) screen.findViewById(com.example.mp_business.R.id.share_sinaweibo_dialog_text_edit)).setText("海边\n\n的日落");
        screen.findViewById(com.example.mp_business.R.id.share_sinaweibo_dialog_submit).performClick();
        idleUntil(screen::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        JsonObject post = server.state().table("secondAppWeibo").getAsJsonArray("posts").get(0).getAsJsonObject();
        // The double line break in "海边\n\n的日落" becomes one space, and the end title " 来自秒拍" is
        // appended with its leading space, giving "海边 的日落 来自秒拍".
        assertEquals("海边 的日落 来自秒拍", post.get("text").getAsString());
    }
}
