/*
 * Hosts the follow-feed fragment in a bare FragmentActivity for a saved user u001, with a local
 * BackendServer supplying the feed. The test polls until the RecyclerView has bound its first row.
 * It then checks the row count, the first row's holder type and nickname text, and that tapping
 * the row's picture starts a detail screen whose RouterBundle names the video's smid.
 */
package secondapp.users;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.follow.holder.FollowingSendTopicHolder;
import com.yixia.videoeditor.user.follow.ui.FollowMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.SecondAppBackendSetting;
import secondapp.SecondAppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Users: the follow list (hosted: nothing in the first commit opens it) shows what the users I follow posted in
 * the first commit's following rows; a row's picture opens that video's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class FollowListTest {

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
    public void followedUsersPostsShowInFollowingRowsAndOpenTheirDetail() throws Exception {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setToken("t1");
        // The feed is requested as this saved user, so which users they follow on the server
        // decides the rows.
        UserManager.getInstance().saveUser(me);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FollowMainFragment page = new FollowMainFragment();
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.follow_main_list);
        // Up to 100 rounds of 50 ms, stopping as soon as position 0 has a bound holder. Unlike the
        // waitFor helpers elsewhere this loop does not assert, so a timeout surfaces in the
        // assertions below instead.
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(0) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // u001 follows u002 and u003: one post each in the follow feed
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // A post in the follow feed must be bound by this holder type, whose layout has the
        // nickname and picture views read next.
        assertTrue(first instanceof FollowingSendTopicHolder);
        assertEquals("阿杰 发布了视频", ((TextView) first.itemView.findViewById(R.id.tv_nickname)).getText().toString());
        // The picture is tapped, not the whole row. The fragment starts the detail screen through
        // its activity, so the intent is read from the host's shadow.
        first.itemView.findViewById(R.id.img_rigth).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        // sx0001 is the smid of the first post the server returns in u001's follow feed.
        assertEquals("sx0001", detail.getBundleExtra("RouterBundle").getString("smid"));
    }
}
