package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.mine.card.HomeCardItemView;
import com.daldevik.friends.FriendsPlayerActivity;
import com.kg.v1.MainActivity;
import com.mirovex.v3.model.media.BbMediaItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cards.HomeFeed;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Logged in, the me tab's home tab lists the videos the user uploaded (v3/user/all.json of the backend stand-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class MeTabHomeTest {

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
    }

    private static String shown(View card, int id) {
        TextView title = card.findViewById(id);
        return title.getHeight() > 0 ? title.getText().toString() : "";
    }

    /** the text of the view, when the screen shows it: its height > 0 and its bottom within the screen's */
    private static String onScreen(MainActivity main, int id) {
        TextView view = main.findViewById(id);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        boolean shown = view.isShown() && view.getHeight() > 0 && at[1] >= 0
                && at[1] + view.getHeight() <= main.getWindow().getDecorView().getHeight();
        return shown ? view.getText().toString() : "";
    }

    /** the home tab: a header with the user's name and counts, the tabs, then a card drawn with the user's uploaded videos; a tap on one plays it */
    @Test
    public void theHomeTabListsTheUsersVideos() throws Exception {
        MainActivity main = new AccountFromMainTest().logInFromTheMeTab();
        MeTabEntriesTest.cardsOfTab(main, R.id.tab_home, 2);
        HomeFeed.until(() -> !onScreen(main, R.id.user_head_fans_value).isEmpty(), 5000);
        assertEquals("[波波用户, 5, 3, 主页]", "[" + onScreen(main, R.id.user_head_name) + ", " + onScreen(main, R.id.user_head_fans_value)
                + ", " + onScreen(main, R.id.user_head_follow_value) + ", " + onScreen(main, R.id.tab_home) + "]");
        View pages = main.findViewById(R.id.content_viewpager);
        assertTrue("the card is drawn", HomeFeed.until(() -> HomeFeed.find(pages, HomeCardItemView.class) != null
                && HomeFeed.find(pages, HomeCardItemView.class).getHeight() > 0, 5000));
        HomeCardItemView card = HomeFeed.find(pages, HomeCardItemView.class);
        assertEquals("[我的第一条视频, 周末去爬山]", "[" + shown(card, R.id.title1) + ", " + shown(card, R.id.title2) + "]");

        View tapped = card.findViewById(R.id.title1); // a tap on the first video's title lands on what holds it
        while (!tapped.isClickable()) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
        Intent player = HomeFeed.run(300);
        assertNotNull("a tap on the first video opens the player", player);
        assertEquals(FriendsPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("我的第一条视频", ((BbMediaItem) player.getSerializableExtra("params_mediaitem")).getTitle());
    }
}
