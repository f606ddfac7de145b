package start;

import static org.junit.Assert.assertEquals;

import com.kg.v1.MainActivity;
import app.card.click.CardAdapter;
import com.kg.v1.card.CardDataItemForMain;
import com.pelteno.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adapter.InnerAdapter;
import tv.yixia.bobo.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/** Logged in, the me tab's entries: its "liked" tab lists the videos the user liked, from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, instrumentedPackages = "com.tencent.mm.opensdk")
public class MeTabEntriesTest {

    @After
    public void tearDown() {
        KgUserInfo.getInstance().logout();
    }

    @Test
    public void theLikedTabListsTheLikedVideos() throws Exception {
        MainActivity main = new AccountFromMainTest().logInFromTheMeTab();
        main.findViewById(R.id.tab_like).performClick();
        LRecyclerView list = main.findViewById(R.id.content_viewpager).findViewById(R.id.page_userVideosListView);
        CardAdapter cards = (CardAdapter) ((InnerAdapter) list.getAdapter()).getInnerAdapter();
        AccountFromMainTest.waitFor(() -> cards.getItems().size() == 2);
        List<String> titles = new ArrayList<>();
        for (CardDataItemForMain card : cards.getItems()) {
            titles.add(card.getMediaItem().getTitle());
        }
        assertEquals("[老街的早点铺, 小猫学走路]", titles.toString());
    }
}
