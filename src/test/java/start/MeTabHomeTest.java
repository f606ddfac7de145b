package start;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.kg.v1.MainActivity;
import com.kg.v1.card.CardType;
import com.kg.v1.publish.view.ActivityVideoContribute;
import com.mirovex.v3.model.media.BbMediaItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * Logged in, the me tab's home tab lists the videos the user uploaded (v3/user/all.json of the backend stand-in);
 * a draft saved from the link page shows on its 视频 tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class MeTabHomeTest {

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
    }

    /** the home tab: a header, then the user's uploaded videos in one section */
    @Test
    public void theHomeTabListsTheUsersVideos() throws Exception {
        List<String> titles = new ArrayList<>();
        for (Object media : (List<?>) MeTabEntriesTest.cardsOfTab(R.id.tab_home).get(1).getExtraData()) {
            titles.add(((BbMediaItem) media).getTitle());
        }
        assertEquals("[我的第一条视频, 周末去爬山]", titles.toString());
    }

    /** a link kept by the link page's 存草稿 (a new draft): the me tab's 视频 page shows the draft card above my videos */
    @Test
    public void aSavedDraftShowsOnTheVideosTab() throws Exception {
        MainActivity main = new AccountFromMainTest().logInFromTheMeTab();
        ActivityVideoContribute page = PublishLinkFromMainTest.openLinkPage(main);
        EditText title = page.findViewById(R.id.edit_title);
        ((EditText) page.findViewById(R.id.edit_url)).setText(PublishLinkFromMainTest.LINK);
        page.findViewById(R.id.tv_btn_post).performClick();
        PublishLinkFromMainTest.until(() -> "海边的日落".contentEquals(title.getText()));
        page.findViewById(R.id.btn_save).performClick();
        PublishLinkFromMainTest.until(page::isFinishing);

        assertEquals(CardType.MineVideoDraftCard, MeTabEntriesTest.cardsOfTab(main, R.id.tab_video, 3).get(0).getCardType());
    }
}
