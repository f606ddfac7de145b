package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.kg.v1.MainActivity;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.publish.view.ActivityVideoContribute;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.endpoints.UserHomeEndpoints;
import cards.HomeFeed;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** Logged in, the me tab's 视频 tab shows a draft card only once a draft is saved from the link page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class MeTabDraftTest {

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
        Start.App.server.register(UserHomeEndpoints.VIDEOS, UserHomeEndpoints::videos);
    }

    /**
     * no drafts: the 视频 page holds my two videos and no draft card, also once the failed uploads' answer (held until
     * they show) is in; a link kept by the link page's 存草稿 (a new draft) then shows the draft card above them
     */
    @Test
    public void aSavedDraftShowsOnTheVideosTab() throws Exception {
        CountDownLatch shown = new CountDownLatch(1);
        CountDownLatch failedUploadsAnswered = new CountDownLatch(1);
        Start.App.server.register(UserHomeEndpoints.VIDEOS, (request, state) -> {
            if ("1".equals(request.param("uploaded", ""))) {
                try {
                    shown.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                failedUploadsAnswered.countDown();
            }
            return UserHomeEndpoints.videos(request, state);
        });
        MainActivity main = new AccountFromMainTest().logInFromTheMeTab();
        List<CardDataItemForMain> videos = MeTabEntriesTest.cardsOfTab(main, R.id.tab_video, 2);
        shown.countDown();
        assertTrue(failedUploadsAnswered.await(20, TimeUnit.SECONDS));
        HomeFeed.until(() -> videos.size() != 2, 2000);
        assertEquals(2, videos.size());
        for (CardDataItemForMain video : videos) {
            assertNotEquals(CardType.MineVideoDraftCard, video.getCardType());
        }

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
