package secondapp.router;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.mine.ui.MyPageActivity;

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

/** My page: the user page screen shows the signed-in user for my suid, and another user's profile from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class MyPageTest {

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

    static MyPageActivity open(String suid) {
        Bundle bundle = new Bundle();
        bundle.putString("suid", suid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPageActivity.class).putExtra("RouterBundle", bundle);
        return Robolectric.buildActivity(MyPageActivity.class, intent).setup().get();
    }

    static String nick(MyPageActivity screen) {
        return ((TextView) screen.findViewById(R.id.mypage_nick)).getText().toString();
    }

    @Test
    public void myPageShowsMeAndAnotherUsersPageShowsTheServersProfile() throws Exception {
        POUser me = new POUser();
        me.setSuid("u001");
        me.setNick("小鱼");
        me.setToken("t1");
        UserManager.getInstance().saveUser(me);

        assertEquals("小鱼", nick(open("u001")));

        MyPageActivity other = open("u002");
        for (int i = 0; i < 100 && !"阿杰".equals(nick(other)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("阿杰", nick(other));
        // u002 follows u001; u001 follows u002
        assertTrue(((TextView) other.findViewById(R.id.mypage_counts)).getText().toString().contains("1 关注 · 1 粉丝"));
        assertEquals(1, server.state().received("/user/info.json").size());
    }
}
