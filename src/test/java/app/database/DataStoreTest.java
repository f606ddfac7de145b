/*
 * Exercises the DBFlow API over SQLite: a BookMark is saved, read back, updated and deleted.
 * BookMark queries combine conditions with ordering, a limit, update and delete. A BbAdBean saved
 * again with the same creative id updates its row. Both database holders are registered before
 * each test, so every table used below is open.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.database.BookMark;
import app.database.BookMarkAdapter;

import ad.model.BbAdBeanTable;

import com.mirovex.ads.model.BbAdBean;
import com.raizlabs.android.dbflow.config.BoboDbGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.ReaderDBGeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sh.FlowConfig;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/** The DBFlow stand-in stores rows of the in-tree tables in SQLite through their own adapters. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {

    @Before
    public void openDatabases() {
        Context context = RuntimeEnvironment.getApplication();
        // Both holders are added so that BookMark and the ad table can both be reached from the
        // same FlowManager.
        FlowManager.init(new FlowConfig.Builder(context)
                .addDatabaseHolder(ReaderDBGeneratedDatabaseHolder.class)
                .addDatabaseHolder(BoboDbGeneratedDatabaseHolder.class)
                .build());
    }

    /**
     * Only begin and text vary between marks. Path and time are fixed, so rows differ just where
     * the queries look.
     */
    private static BookMark mark(long begin, String text) {
        BookMark mark = new BookMark();
        mark.setBegin(begin);
        mark.setText(text);
        mark.setBookpath("/books/a.txt");
        mark.setTime("2026-12-15");
        return mark;
    }

    @Test
    public void bookMarkIsSavedReadBackUpdatedAndDeleted() {
        BookMark mark = mark(120, "第一章");
        // A fresh object has no stored row yet, so exists is false until save writes one.
        assertFalse(mark.exists());
        mark.save();
        assertTrue("the autoincrement id comes back from SQLite", mark.getId() > 0);
        assertTrue(mark.exists());

        // Reading back by the id that save filled in shows which columns were actually written.
        BookMark stored = SQLite.select(new IProperty[0]).c(BookMark.class)
                .b(BookMarkAdapter.idProperty.e(mark.getId())).s();
        assertNotNull(stored);
        assertEquals(120, stored.getBegin());
        assertEquals("第一章", stored.getText());
        assertEquals("/books/a.txt", stored.getBookpath());

        mark.setText("第二章");
        mark.save(); // exists, so this updates the same row
        // The second save left a single row, so it changed the existing one in place rather than
        // inserting a new one.
        assertEquals(1, SQLite.selectCountOf().c(BookMark.class).p());
        // Only the id is set, so load must fill text from the stored row, not from the object in
        // memory.
        BookMark reloaded = new BookMark();
        reloaded.setId(mark.getId());
        reloaded.load();
        assertEquals("第二章", reloaded.getText());

        mark.delete();
        // Looking up by the deleted id gives null rather than an empty object.
        assertNull(SQLite.select(new IProperty[0]).c(BookMark.class).b(BookMarkAdapter.idProperty.e(stored.getId())).s());
        assertEquals(0, SQLite.selectCountOf().c(BookMark.class).p());
    }

    @Test
    public void queryWithConditionsFiltersOrdersAndLimits() {
        // Six rows: begins 1 to 5 with texts "mark1" to "mark5", and one with begin 9 and no text.
        for (int i = 1; i <= 5; i++) {
            mark(i, "mark" + i).save();
        }
        mark(9, null).save();

        List<BookMark> found = SQLite.select(new IProperty[0]).c(BookMark.class)
                .b(BookMarkAdapter.beginProperty.l(2), BookMarkAdapter.beginProperty.o(4))
                .a(BookMarkAdapter.beginProperty, false)
                .b(2)
                .m();
        // Of the six rows, the query is expected to give just two, begin 4 before begin 3.
        assertEquals(2, found.size());
        assertEquals(4, found.get(0).getBegin());
        assertEquals(3, found.get(1).getBegin());

        // LIKE, != and NULL through the same condition API
        assertEquals(5, SQLite.selectCountOf().c(BookMark.class).b(BookMarkAdapter.textProperty.c("mark%")).p());
        assertEquals(1, SQLite.selectCountOf().c(BookMark.class).b(BookMarkAdapter.textProperty.e((Object) null)).p());

        // UPDATE ... SET begin = begin + 1 WHERE begin > 4, then DELETE WHERE begin != 10
        SQLite.update(BookMark.class).a(BookMarkAdapter.beginProperty.a(BookMarkAdapter.beginProperty.n(1)))
                .b(BookMarkAdapter.beginProperty.k(4)).execute();
        // The update moves the rows with begin 5 and 9 to 6 and 10, so exactly one row reaches 10.
        assertEquals(1, SQLite.selectCountOf().c(BookMark.class).b(BookMarkAdapter.beginProperty.e(10)).p());
        // All rows but the one at 10 are removed, which the next lines confirm.
        SQLite.delete(BookMark.class).b(BookMarkAdapter.beginProperty.f(10)).execute();
        List<BookMark> left = SQLite.select(new IProperty[0]).c(BookMark.class).m();
        assertEquals(1, left.size());
        assertEquals(10, left.get(0).getBegin());
    }

    @Test
    public void adWithAStoredCreativeIdUpdatesTheStoredRow() {
        BbAdBean ad = new BbAdBean();
        ad.setCreative_id("cr-1");
        ad.setCreative_title("旧标题");
        ad.setSource(0);
        ad.setEnd_time(1000L);
        // The first saveBean returns the same object and gives it its new row id.
        assertTrue(ad.saveBean() == ad);
        int storedId = ad.get_id();
        assertTrue(storedId > 0);

        BbAdBean again = new BbAdBean();
        again.setCreative_id("cr-1");
        again.setCreative_title("新标题");
        again.setSource(0);
        again.setEnd_time(1000L);
        // Same creative id, new title: saveBean is expected to return an object that carries the
        // stored id.
        BbAdBean kept = (BbAdBean) again.saveBean();
        assertEquals("the stored row is updated, not a second one made", storedId, kept.get_id());
        assertEquals(1, SQLite.selectCountOf().c(BbAdBean.class).p());
        assertEquals("新标题", BbAdBean.querySingleAdById("cr-1").getCreative_title());

        // an ad whose end time has passed is found by the start-up clean-up query
        List<BbAdBean> over = BbAdBean.getOverEndTimeStartupAds();
        assertEquals(1, over.size());
        assertEquals("cr-1", over.get(0).getCreative_id());
        // A direct lookup on the creativeId column finds the same row id, so the table and the
        // bean agree.
        assertEquals(storedId, SQLite.select(new IProperty[0]).c(BbAdBean.class)
                .b(BbAdBeanTable.creativeId.e("cr-1")).s().get_id());
    }
}
