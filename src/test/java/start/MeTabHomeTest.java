package start;

import static org.junit.Assert.assertEquals;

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

/** Logged in, the me tab's home tab lists the videos the user uploaded (v3/user/all.json of the backend stand-in). */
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
}
