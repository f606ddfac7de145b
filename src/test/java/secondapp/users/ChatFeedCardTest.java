/*
 * Renders a chat card for a shared post through its item provider, without any chat screen. The
 * card is built from JSON bytes, and a row view is made and bound to a received message. The nick,
 * title, video mark and summary text are then checked. A click on the heart must add the logged-in
 * user to the post's entry in the server's likes table and switch the heart to the liked icon.
 */
package secondapp.users;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import io.rong.imkit.MpFeedCardItemProvider;
import io.rong.imkit.MpFeedCardMessage;
import io.rong.imkit.R;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM: a shared post's card in a chat shows the post and its author; its heart likes the post on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class ChatFeedCardTest {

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

    @Test
    public void cardShowsThePostAndItsHeartLikesIt() throws Exception {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setToken("t1");
        // The saved user u001 is the one expected to appear among the post's likes after the
        // click.
        UserManager.getInstance().saveUser(me);
        // The card is decoded from UTF-8 JSON bytes. cardType videoCard goes with the visible
        // rl_video_sign check below, and cardImage and userPortrait are left empty.
        MpFeedCardMessage card = new MpFeedCardMessage(("{\"cardId\":\"sm0001\",\"cardType\":\"videoCard\",\"cardTitle\":\"海边的日落\","
                + "\"cardImage\":\"\",\"userId\":\"u002\",\"userName\":\"阿杰\",\"userPortrait\":\"\"}").getBytes(StandardCharsets.UTF_8));

        MpFeedCardItemProvider provider = new MpFeedCardItemProvider();
        // A plain FrameLayout gives newView a parent to inflate against.
        View row = provider.newView(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        // The row is bound at position 0 to a message in the RECEIVE direction that wraps the
        // card.
        provider.bindView(row, 0, new UIMessage(new Message(Message.MessageDirection.RECEIVE, card)));
        assertEquals("阿杰", ((TextView) row.findViewById(R.id.tv_user_nick)).getText().toString());
        assertEquals("海边的日落", ((TextView) row.findViewById(R.id.tv_feed_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rl_video_sign).getVisibility());
        assertEquals("分享了帖子", provider.getContentSummary(card).toString());

        ImageView heart = row.findViewById(R.id.iv_liked);
        heart.performClick();
        // Polls until the likes table has any entry, up to 100 rounds of 50 ms with the main
        // looper idled, so the request and its reply can both run.
        for (int i = 0; i < 100 && server.state().table("secondAppLikes").size() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The post's entry under sm0001 must list the saved user's suid.
        assertTrue(server.state().table("secondAppLikes").getAsJsonArray("sm0001").toString().contains("u001"));
        assertEquals(R.drawable.mpchat_icon_liked, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }
}
