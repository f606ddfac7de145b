/*
 * Buffers log events as JSON strings in a store and uploads them in batches on a background
 * handler thread at a fixed interval. enqueue puts an event straight into the store; deliverNow
 * uploads it at once and stores it only if that upload fails. Each periodic run reads a page of
 * items and packs into one array as many as fit under the size limit. It uploads the array through
 * the configured deliver, then deletes or trims what it read. The thread, handler and store exist
 * only in the main process; elsewhere handler stays null and both entry points do nothing.
 */
package app.log.deliver;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.util4.AppUtils2;
import app.util6.Logger2;
import logstore.DbFlowLogStore;
import logstore.LoggerModel;
import logstore.MemoryLogStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogAssistant {

    public static volatile LogAssistant instance;
    public static final String TAG = "LoggerAssistant";
    public static final int MSG_DELIVER = 9;
    /**
     * Null outside the main process, and every scheduling and posting path checks it first.
     */
    public DeliverHandler handler;
    /**
     * After construction it is read and replaced only on the handler thread, so inserts never
     * overlap a delivery run.
     */
    public LogCache cache;

    public LogAssistant() {
        boolean isMainProcess = AppUtils2.isMainProcess(LoggerDeliver.getConfig().getContext());
        if (isMainProcess) {
            DeliverThread deliverThread = new DeliverThread();
            // start must come before getLooper, which waits until the thread's looper exists and
            // returns null for a thread that has not started.
            deliverThread.start();
            handler = new DeliverHandler(deliverThread.getLooper());

            cache = new DbFlowLogStore(LoggerDeliver.getConfig().getContext());
            scheduleDeliver();
        }
    }

    public static LogAssistant getInstance() {
        if (instance == null) {
            synchronized (LogAssistant.class) {
                if (instance == null) {
                    instance = new LogAssistant();
                }
            }
        }
        return instance;
    }

    private void scheduleDeliver() {
        if (handler != null) {
            // Removing any pending delivery first keeps at most one MSG_DELIVER queued, so
            // repeated calls push the next run back instead of stacking runs.
            handler.removeMessages(MSG_DELIVER);
            handler.sendEmptyMessageDelayed(MSG_DELIVER, LoggerDeliver.getConfig().getIntervalMillis());
        }
    }

    private void ensureCache() {
        // When the current store reports itself unusable, later reads and writes go to an
        // in-memory store and the deliver's init is called.
        if (!cache.isAvailable()) {
            cache = new MemoryLogStore();
            LoggerDeliver.getConfig().getDeliver().init();
        }
    }

    private void deliverFromCache() {
        if (!AppUtils2.isNetworkAvailable(LoggerDeliver.getConfig().getContext())) {
            scheduleDeliver();
            return;
        }
        ensureCache();
        List<LoggerModel> items = cache.queryItems(LoggerDeliver.getConfig().getCacheLimit(), LoggerDeliver.getConfig().getItemLimit());
        if (Logger2.isDebug()) {
            Logger2.logInfo(TAG, "acosUploadDeliver : " + (items == null ? -1 : items.size()) + "; by " + cache.getName());
        }
        if (items != null && items.size() > 0) {
            // Starts as the last item's id, but each item that fits overwrites it. After the loop
            // it holds the id of the last packed item whenever at least one item was packed.
            int lastItemIdFinal = items.get(items.size() - 1).get_id();
            JSONArray jsonArray = new JSONArray();
            int deliverIndex = 0;
            long mayByteCount = 0;
            for (LoggerModel item : items) {
                if (item != null && !TextUtils.isEmpty(item.getData())) {
                    mayByteCount += item.getData().getBytes().length;
                    // Example: items 5, 6 and 7 of 300, 400 and 500 bytes, with a limit of 1000,
                    // give running totals of 300, 700 and then 1200. The loop stops before item 7,
                    // packs 5 and 6, and lastItemIdFinal becomes 6. Items with null or empty data
                    // are skipped without being counted.
                    if (mayByteCount > LoggerDeliver.getConfig().getSizeLimit()) {
                        break;
                    }
                    lastItemIdFinal = item.get_id();
                    try {
                        // An item whose data is not valid JSON is left out of the array but is
                        // still counted and still moves lastItemIdFinal, so a successful upload
                        // deletes it too.
                        jsonArray.put(new JSONObject(item.getData()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deliverIndex++;
                }
            }
            if (Logger2.isDebug()) {
                Logger2.logInfo(TAG, "lastItemIdMayBy = " + lastItemIdFinal + ";lastItemIdFinal : " + lastItemIdFinal + "; deliverIndex = " + deliverIndex);
            }
            // Nothing was packed, either because every item was empty or because the first item
            // alone exceeded the limit. The store is then cleared up to the first item's id
            // without any upload.
            if (deliverIndex == 0) {
                int id = items.get(0).get_id();
                cache.deleteUpTo(id);
            } else {
                boolean uploadResult = upload(jsonArray);
                if (Logger2.isDebug()) {
                    Logger2.logDebug(TAG, " acosUploadDeliver : " + uploadResult);
                }
                if (uploadResult) {
                    cache.deleteUpTo(lastItemIdFinal);
                } else {
                    // A failed upload deletes nothing. Instead, the items with an id at most
                    // lastItemIdFinal are handed to trimBatch along with the cache limit.
                    List<LoggerModel> failedBatch = new ArrayList<>();
                    for (LoggerModel model : items) {
                        if (model.get_id() <= lastItemIdFinal) {
                            failedBatch.add(model);
                        }
                    }
                    trimBatch(failedBatch);
                }
            }
        }
        scheduleDeliver();
    }

    public void enqueue(final JSONObject object) {
        if (object == null) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LoggerModel loggerModel = new LoggerModel();
                    loggerModel.setData(object.toString());
                    cache.insert(loggerModel);
                }
            });
        }
    }

    private boolean upload(JSONArray array) {
        return LoggerDeliver.getConfig().getDeliver().upload(array);
    }


    public void deliverNow(final JSONObject object) {
        if (object == null) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(object);
                    boolean uploadResult = upload(jsonArray);
                    if (Logger2.isDebug()) {
                        Logger2.logDebug(TAG, " acosUploadDeliver : " + uploadResult + "\n" + "// jsonArray \uff1a" + jsonArray);
                    }

                    // Only a failed immediate upload is stored, so a later periodic run picks it
                    // up.
                    if (!uploadResult) {
                        saveToCache(object);
                    }
                }
            });
        }

    }

    private void saveToCache(JSONObject object) {
        if (object == null) {
            return;
        }
        LoggerModel model = new LoggerModel();
        model.setData(object.toString());
        cache.insert(model);
    }

    private void trimBatch(List<LoggerModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int limit = LoggerDeliver.getConfig().getCacheLimit();
        // The default cache limit is -1, so failed batches are not trimmed unless a positive limit
        // is set.
        if (limit <= 0) {
            return;
        }
        cache.trimItems(limit, list);
    }

    public class DeliverThread extends HandlerThread {
        public DeliverThread() {
            super("bb-logger");
        }
    }

    public class DeliverHandler extends Handler {
        public DeliverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELIVER:
                    deliverFromCache();
                    break;
            }
        }
    }
}
