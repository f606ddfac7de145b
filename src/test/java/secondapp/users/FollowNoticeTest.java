/*
 * Binds follow-notice and mention view holders directly, without a list, from JSON that Gson
 * parses into PoFollowMineBean. The first test checks the follower row's name, time and relation
 * label, then clicks the relation button. That click calls the server as the saved user u001,
 * reports the new relation through the holder's callback, updates the label, and adds u004 to
 * u001's follows on the server. The second test checks that a mention notice with no relation or
 * video still shows its time.
 */
package secondapp.users;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.yixia.base.account.UserManager;
import com.yixia.bean.follow.PoFollowMineBean;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.follow.holder.FollowMineAtHolder;
import com.yixia.videoeditor.user.follow.holder.FollowMineUserHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Users: a follow notice ("X 关注了你"; hosted: the notices list that would make its rows is not in the first
 * commit) names the follower and when; its button follows them back on the server, and the row says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class FollowNoticeTest {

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
    public void noticeNamesTheFollowerAndItsButtonFollowsBack() throws Exception {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setToken("t1");
        UserManager.getInstance().saveUser(me);
        // from_users holds the follower. With relation 2 the button reads 关注; after the
        // follow-back, the callback reports 3 and the label changes, as the assertions below
        // check.
        PoFollowMineBean notice = new Gson().fromJson("{\"format_time\":\"3分钟前\",\"from_users\":"
                + "[{\"suid\":\"u004\",\"nick\":\"木木\",\"avatar\":\"\",\"relation\":2}]}", PoFollowMineBean.class);
        // Each callback is recorded as "suid:relation", so the click's outcome can be polled for
        // and compared as a single string.
        List<String> changed = new ArrayList<>();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first lambda ignores row clicks. The second is the relation-change callback, which
        // receives the row position, the follower's suid and the new relation.
        FollowMineUserHolder row = new FollowMineUserHolder(new FrameLayout(activity), data -> { },
                (position, suid, relation) -> changed.add(suid + ":" + relation));
        // The shown name and time come from the bean's from_users entry and its format_time.
        row.bind(notice);
        TextView relation = row.itemView.findViewById(R.id.tv_relation);
        assertEquals("木木 关注了你", ((TextView) row.itemView.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("3分钟前", ((TextView) row.itemView.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("关注", relation.getText().toString());

        relation.performClick();
        // Polls until the callback fires, which happens only after the server answers. There is no
        // assert here, so a timeout shows up as an IndexOutOfBoundsException from changed.get(0).
        for (int i = 0; i < 100 && changed.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("u004:3", changed.get(0));
        assertEquals("互相关注", relation.getText().toString());
        assertTrue(server.state().table("secondAppCreate").getAsJsonObject("follows").getAsJsonArray("u001")
                .contains(new JsonPrimitive("u004")));
    }

    @Test
    public void aMentionWhoseVideoIsGoneStillShowsWhen() {
        // This notice has no relation field and no video fields, and the row must still bind and
        // show format_time.
        PoFollowMineBean notice = new Gson().fromJson("{\"format_time\":\"5分钟前\",\"from_users\":"
                + "[{\"suid\":\"u004\",\"nick\":\"木木\",\"avatar\":\"\"}]}", PoFollowMineBean.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The mention holder takes only a click callback, which is ignored here.
        FollowMineAtHolder row = new FollowMineAtHolder(new FrameLayout(activity), data -> { });
        row.bind(notice);
        assertEquals("5分钟前", ((TextView) row.itemView.findViewById(R.id.tv_updatetime)).getText().toString());
    }
}
