/*
 * Drives a FeedOnlyItemHolder directly, with no list and no server: it is bound to a
 * FeedDiscoveryHolderBean of three items made by item, and changes of visibility are fed to it
 * through setVisiblePercent. The holder's exposure reports are stored as PODeliverCache rows in
 * the app's database. They are read back with ORMLite's DaoManager on the connection source of
 * CallbackDispatcher and parsed as JSON. The records follow the order of the three items, and a
 * click shows up only in the record of the item that was clicked. The second test checks that a
 * click does not carry over once the holder is bound to a new row.
 */
package secondapp;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.dao.DaoManager;
import com.yixia.base.db.CallbackDispatcher;
import com.yixia.deliver.PODeliverCache;
import com.yixia.miaopai.faxian.ui.holder.FeedOnlyItemHolder;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The discovery page's rows: a row of three reports each item's time on screen and the one clicked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondAppHost.class)
public class SecondAppDiscoveryTest {

    /**
     * Builds one item with the given smid and media type; impression_id and falg are the same for
     * every item, and the falg value "7" is what the record's flag field is later compared with.
     */
    private static FeedDiscoveryItemBean item(String smid, String type) {
        FeedDiscoveryItemBean item = new FeedDiscoveryItemBean();
        item.smid = smid;
        item.impression_id = "imp1";
        item.falg = "7";
        item.FEED_DATA_TYPE = type;
        item.pic_str = "http://127.0.0.1/" + smid + ".jpg";
        return item;
    }

    @Test
    public void rowReportsTimeOnScreenAndTheClickedItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedOnlyItemHolder holder = new FeedOnlyItemHolder(new FrameLayout(activity));
        holder.initDone();
        final List<Object> opened = new ArrayList<>();
        // SmallOnClick gets the clicked view, and that view's tag is expected to be the bound item
        // bean, which is how the test learns which item was opened.
        holder.SmallOnClick = v -> opened.add(v.getTag());
        FeedDiscoveryHolderBean row = new FeedDiscoveryHolderBean();
        row.feedDiscoveryItemBean1 = item("d1", FeedDataType.VIDEO);
        row.feedDiscoveryItemBean2 = item("d2", FeedDataType.PIC);
        row.feedDiscoveryItemBean3 = item("d3", FeedDataType.PIC);
        holder.bind(row);

        // Clicking the second item calls SmallOnClick and also marks that item as clicked for its
        // exposure record.
        holder.disCoveryItemView2.performClick();
        assertEquals(row.feedDiscoveryItemBean2, opened.get(0));

        // Going from 80% to 30% visible ends one span on screen; the 20 ms sleep between the two
        // calls is why the clicked item's duration must be at least 20.
        holder.setVisiblePercent(80);
        Thread.sleep(20);
        holder.setVisiblePercent(30);

        List<PODeliverCache> records = DaoManager.createDao(CallbackDispatcher.getInstance().getConnectionSource(),
                PODeliverCache.class).queryForAll();
        // One record for each of the three items, in item order: d1, d2, d3.
        assertEquals(3, records.size());
        JsonObject video = new JsonParser().parse(records.get(0).data).getAsJsonObject();
        JsonObject clicked = new JsonParser().parse(records.get(1).data).getAsJsonObject();
        JsonObject other = new JsonParser().parse(records.get(2).data).getAsJsonObject();
        assertEquals("card", video.get("type").getAsString());
        assertEquals("d1", video.get("smid").getAsString());
        // media_type follows the item's type: the VIDEO item gives 2, the PIC items give 1.
        assertEquals(2, video.get("media_type").getAsInt());
        assertEquals(1, clicked.get("media_type").getAsInt());
        assertEquals("7", clicked.get("flag").getAsString());
        assertTrue(clicked.get("duration").getAsLong() >= 20);
        assertEquals(1, clicked.get("click_type").getAsInt());
        // Only the clicked item's record has click_type; the third item's record lacks the field
        // entirely.
        assertFalse(other.has("click_type"));
    }

    @Test
    public void rowBoundToNewItemsReportsNoEarlierClick() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedOnlyItemHolder holder = new FeedOnlyItemHolder(new FrameLayout(activity));
        holder.initDone();
        holder.SmallOnClick = v -> { };
        FeedDiscoveryHolderBean row = new FeedDiscoveryHolderBean();
        row.feedDiscoveryItemBean1 = item("d1", FeedDataType.PIC);
        row.feedDiscoveryItemBean2 = item("d2", FeedDataType.PIC);
        row.feedDiscoveryItemBean3 = item("d3", FeedDataType.PIC);
        holder.bind(row);
        holder.disCoveryItemView2.performClick();
        holder.setVisiblePercent(80);
        holder.setVisiblePercent(30);

        FeedDiscoveryHolderBean next = new FeedDiscoveryHolderBean();
        next.feedDiscoveryItemBean1 = item("e1", FeedDataType.PIC);
        next.feedDiscoveryItemBean2 = item("e2", FeedDataType.PIC);
        next.feedDiscoveryItemBean3 = item("e3", FeedDataType.PIC);
        // Rebinding the same holder with e1 to e3: the earlier click on d2 must not be reported
        // for e2, which sits in the same slot.
        holder.bind(next);
        holder.setVisiblePercent(80);
        holder.setVisiblePercent(30);

        List<PODeliverCache> records = DaoManager.createDao(CallbackDispatcher.getInstance().getConnectionSource(),
                PODeliverCache.class).queryForAll();
        // Two spans on screen of three items each give 6 records; index 1 is d2 from the first
        // span, and index 4 is e2 from the second.
        assertEquals(6, records.size());
        assertEquals(1, new JsonParser().parse(records.get(1).data).getAsJsonObject().get("click_type").getAsInt());
        JsonObject shownAfter = new JsonParser().parse(records.get(4).data).getAsJsonObject();
        assertEquals("e2", shownAfter.get("smid").getAsString());
        assertFalse(shownAfter.has("click_type"));
    }
}
