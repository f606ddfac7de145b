/*
 * Stores log entries as LoggerModel rows in a DbFlow SQLite table and implements LogCache on top
 * of them. queryItems reads a batch, trimItems raises each row's retry count or deletes it, and
 * deleteUpTo removes rows once they are handled. Every database failure except the fallback in
 * deleteById goes through recordError, which counts it in a shared atomic counter. After ten
 * failures isAvailable returns false, and one analytics event is sent at the moment the count
 * reaches ten.
 */
package logstore;

import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowManager;

import app.log.deliver.LogCache;

import analytics.MapEventSender;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DbFlowLogStore implements LogCache {
    public final int limit;

    public Context context;

    /**
     * Atomic, so increments from several threads are not lost; it is never reset, so the store
     * stays unavailable once the limit is reached.
     */
    public AtomicLong errorCount = new AtomicLong();

    public DbFlowLogStore(Context context) {
        limit = 100;
        this.context = context;
    }

    /**
     * Fallback used when deleteUpTo fails: runs an UPDATE on the arg1 column of rows matched by
     * the given id instead of deleting them; its own failures are printed but not counted.
     */
    private void deleteById(int onlyId){
        try {
            SQLite.update(LoggerModel.class)
                    .a(LoggerModelAdapter.arg1Column.e(100))
                    .b(LoggerModelAdapter.idColumn.o(onlyId))
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final long MAX_ERROR_CNT = 10;
    private boolean isUnderErrorLimit() {
        return errorCount.get() < MAX_ERROR_CNT;
    }

    @Override
    public boolean isAvailable() {
        return isUnderErrorLimit();
    }

    private void recordError(Exception e) {
        // Compared with ==, so the event goes out once, on the tenth error; the eleventh and later
        // errors still increment but send nothing.
        if(errorCount.incrementAndGet() == MAX_ERROR_CNT) {
            Map<String, String> map = new HashMap<>();
            map.put("err", e.getMessage());
            map.put("type", "dbFlow");
            MapEventSender.sendEvent(context, "dbFlowErr", map);
        }
    }

    @Override
    public List<LoggerModel> queryItems(int maxRetryCnt, int count) {
        // Stays null if the query throws, so callers must handle null as well as an empty list.
        List<LoggerModel> itemList = null;
        try {
            // A maxRetryCnt of 0 is replaced by Integer.MAX_VALUE, so the retry filter's bound
            // admits rows with any retry count.
            itemList = SQLite.select(new IProperty[0])
                    .c(LoggerModel.class)
                    .b(LoggerModelAdapter.arg1Column.f(100))
                    .a(LoggerModelAdapter.retryColumn.c(maxRetryCnt == 0 ?  Integer.MAX_VALUE :  maxRetryCnt))
                    .b(count)
                    .a(LoggerModelAdapter.idColumn, true)
                    .m();
        } catch (Exception e) {
            e.printStackTrace();
            recordError(e);
        }
        return itemList;
    }

    @Override
    public void deleteUpTo(int maxId) {
        try {
            SQLite.delete(LoggerModel.class)
                    .b(LoggerModelAdapter.idColumn.o(maxId))
                    .b(LoggerModelAdapter.arg1Column.e(100))
                    .execute();
        } catch (Exception e) {
            e.printStackTrace();
            // The same id is first retried through deleteById, then the failure is counted.
            deleteById(maxId);
            recordError(e);
        }
    }

    @Override
    public void trimItems(final int maxRetryCnt, List<LoggerModel> items) {
        ProcessModelTransaction.Builder<LoggerModel> builder = new ProcessModelTransaction.Builder<>(
                new ProcessModelTransaction.ProcessModel<LoggerModel>() {
                    @Override
                    public void processModel(LoggerModel model, DatabaseWrapper wrapper) {
                        // The check runs before the increment, so with maxRetryCnt 3 a row goes
                        // 0→1→2→3 over three trims and is deleted on the fourth; 0 means never
                        // delete.
                        if(maxRetryCnt != 0 && model.getRetry() >= maxRetryCnt) {
                             model.delete();
                        } else {
                             model.setRetry(model.getRetry() + 1);
                             model.update();
                        }
                    }
                }
        ).addAll(items);
        try {
            // All models run in one transaction on the database keyed by LogStoreConfig; a failure
            // counts as a single error however many items it held.
            FlowManager.a(LogStoreConfig.class).executeTransaction(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
            recordError(e);
        }
    }

    @Override
    public void insert(LoggerModel item) {
        try {
            item.save();
        } catch (Exception e) {
            e.printStackTrace();
            recordError(e);
        }
    }

    @Override
    public String getName() {
        return "dbFlow";
    }
}
