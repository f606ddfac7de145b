package start;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.kg.v1.MainActivity;
import com.kg.v1.card.CardType;
import com.kg.v1.publish.view.ActivityVideoContribute;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** Logged in, a draft saved from the link page shows on the me tab's 视频 tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class MeTabDraftTest {

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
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
