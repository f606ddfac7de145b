package start;

import static org.junit.Assert.assertEquals;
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

/** Logged in, the me tab's home tab lists the videos the user uploaded (v3/user/all.json of the backend stand-in). */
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

    /** the home tab: a header, then a card drawn with the user's uploaded videos; a tap on one plays it */
    @Test
    public void theHomeTabListsTheUsersVideos() throws Exception {
        MainActivity main = new AccountFromMainTest().logInFromTheMeTab();
        MeTabEntriesTest.cardsOfTab(main, R.id.tab_home, 2);
        View pages = main.findViewById(R.id.content_viewpager);
        assertTrue("the card is drawn", HomeFeed.until(() -> HomeFeed.find(pages, HomeCardItemView.class) != null
                && HomeFeed.find(pages, HomeCardItemView.class).getHeight() > 0, 5000));
        HomeCardItemView card = HomeFeed.find(pages, HomeCardItemView.class);
        assertEquals("[我的第一条视频, 周末去爬山]", "[" + shown(card, R.id.title1) + ", " + shown(card, R.id.title2) + "]");

        card.findViewById(R.id.group1).performClick();
        Intent player = HomeFeed.run(300);
        assertEquals(FriendsPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("我的第一条视频", ((BbMediaItem) player.getSerializableExtra("params_mediaitem")).getTitle());
    }
}
