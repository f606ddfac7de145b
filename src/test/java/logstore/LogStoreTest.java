/*
 * Checks two stores that hold logs before they are sent. The database-backed DbFlowLogStore
 * returns logs in insertion order, raises their retry counts on a failed send and deletes a log
 * that reaches the retry limit. MemoryLogStore keeps a bounded list and evicts its oldest entry
 * when full. LogStoreInitializer must run on the Robolectric application before DbFlowLogStore is
 * built.
 */
package logstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import logstore.DbFlowLogStore;
import logstore.LogStoreInitializer;
import logstore.LoggerModel;
import logstore.MemoryLogStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The log cache (DbFlowLogStore) keeps logs in its own database until they are sent. */
@RunWith(RobolectricTestRunner.class)
public class LogStoreTest {

    /**
     * Builds a log with the given text and type 1; its retry count is left at the default, which
     * the assertions below show starts at 0.
     */
    private static LoggerModel log(String data) {
        LoggerModel model = new LoggerModel();
        model.setData(data);
        model.setType(1);
        return model;
    }

    @Test
    public void logsAreQueuedRetriedAndDroppedAfterTheRetryLimit() {
        Context context = RuntimeEnvironment.getApplication();
        LogStoreInitializer.initialize(context);
        DbFlowLogStore store = new DbFlowLogStore(context);
        for (int i = 1; i <= 3; i++) {
            store.insert(log("log" + i));
        }

        // queryItems takes a retry limit and then a row cap. Three fresh logs are under a limit of
        // 2, and the cap of 2 keeps the oldest two.
        List<LoggerModel> firstTwo = store.queryItems(2, 2);
        assertEquals(2, firstTwo.size());
        assertEquals("log1", firstTwo.get(0).getData());
        assertEquals("log2", firstTwo.get(1).getData());

        // a failed send: retry counts go up; at the limit a log is dropped instead
        store.trimItems(1, firstTwo);
        List<LoggerModel> after = store.queryItems(0, 10);
        assertEquals(3, after.size());
        assertEquals(1, after.get(0).getRetry());
        // log1 already has one retry, which meets the limit of 1, so this trim deletes it instead
        // of counting it up.
        store.trimItems(1, store.queryItems(0, 1));
        assertEquals("log1 reached the limit and is gone", "log2", store.queryItems(0, 10).get(0).getData());
        // with a limit of 1, only rows retried less than once come back
        assertEquals("log3", store.queryItems(1, 10).get(0).getData());
        assertTrue(store.isAvailable());
    }

    @Test
    public void theMemoryFallbackDropsItsOldestLogWhenFull() {
        MemoryLogStore store = new MemoryLogStore();
        // After 122 inserts the list runs from log1 to log121, so exactly one insert overflowed
        // and only log0 was evicted.
        for (int i = 0; i < 122; i++) {
            store.insert(log("log" + i));
        }
        List<LoggerModel> all = store.queryItems(0, 200);
        assertEquals("log1", all.get(0).getData());
        assertEquals("log121", all.get(all.size() - 1).getData());
    }
}
