package feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.activity.IndexCategoryResponse;
import app.channel.IndexMenuFragment;
import video.yixia.tv.bbfeedplayer.R;

/**
 * The channel manager (the channel home's menu): removing, adding and moving channels in edit mode; leaving
 * edit mode keeps the order as the channel strip's cache, which the home sends the backend for its strip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = start.Start.App.class)
public class ChannelManagerTest {

    private static void click(RecyclerView list, int position, int viewId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        (viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId)).performClick();
    }

    private static List<String> names(List<IndexCategoryResponse.ChannelItem> items) {
        List<String> names = new ArrayList<>();
        for (IndexCategoryResponse.ChannelItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    /** the strip as the home keeps it after a first start against the backend stand-in */
    private static final String STRIP = "{\"code\":\"A0000\",\"data\":{\"top\":["
            + "{\"id\":257,\"name\":\"关注\",\"edit\":false},{\"id\":261,\"name\":\"推荐\",\"edit\":false},"
            + "{\"id\":106,\"name\":\"搞笑\",\"edit\":true},{\"id\":109,\"name\":\"影视\",\"edit\":true},"
            + "{\"id\":101,\"name\":\"音乐\",\"edit\":true}],"
            + "\"hide\":[{\"id\":103,\"name\":\"社会\",\"edit\":true},{\"id\":107,\"name\":\"生活\",\"edit\":true}]}}";

    @Test
    public void editsAreKeptInOrder() throws Exception {
        IndexCategoryResponse.fromJson(STRIP).saveCache();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IndexMenuFragment menu = new IndexMenuFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        Feeds.waitForNextStart(800);

        menu.views.editButton.performClick();
        // 搞笑 (third) is removed with its close mark
        click(menu.views.recyclerMy, 2, R.id.iv_edit);
        // 影视, now third, is dragged behind 音乐
        menu.channelAdapter.onItemMove(menu.views.recyclerMy.findViewHolderForAdapterPosition(2), 2, 3);
        // and the removed 搞笑, first of the others now, is added back at the end
        click(menu.views.recyclerOther, 0, 0);
        menu.views.editButton.performClick();
        IndexCategoryResponse kept = IndexCategoryResponse.loadCache();
        assertEquals(Arrays.asList("关注", "推荐", "音乐", "影视", "搞笑"), names(kept.getData().getTop()));
        assertEquals(Arrays.asList("社会", "生活"), names(kept.getData().getHide()));
    }

    @Test
    public void closingWhileTheChannelsLoadKeepsThem() throws Exception {
        IndexCategoryResponse.fromJson(STRIP).saveCache();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IndexMenuFragment menu = new IndexMenuFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commitNow();
        // the load starts 300 ms after the panel opens; the panel is closed before its lists reach the grids
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 500 && !menu.handler.hasMessages(2); i++) {
            Thread.sleep(20);
        }
        assertTrue("the channels were read", menu.handler.hasMessages(2));
        host.getSupportFragmentManager().beginTransaction().remove(menu).commitNow();
        IndexCategoryResponse kept = IndexCategoryResponse.loadCache();
        assertEquals(Arrays.asList("关注", "推荐", "搞笑", "影视", "音乐"), names(kept.getData().getTop()));
        assertEquals(Arrays.asList("社会", "生活"), names(kept.getData().getHide()));
    }
}
