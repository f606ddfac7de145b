/*
 * Keeps log entries in a LinkedList and always reports itself available, so it serves as a
 * LogCache with no database behind it. insert stamps each item from a rising counter and appends
 * it, so ids grow from head to tail. That order lets queryItems take the oldest entries from the
 * head and deleteUpTo remove everything at or below an id. Entries live only as long as this
 * object does.
 */
package logstore;

import android.support.annotation.Nullable;

import app.log.deliver.LogCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MemoryLogStore implements LogCache {
    /**
     * insert trims only when size exceeds this, so after any insert the list holds at most 121
     * items: at 121 it drops one to 120, then appends.
     */
    public final int capacity = 120;
    public LinkedList<LoggerModel> entries = new LinkedList<>();
    public AtomicInteger nextId = new AtomicInteger();

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Nullable
    @Override
    public List<LoggerModel> queryItems(int maxRetryCnt, int count) {
        // Returns null, not an empty list, when nothing is stored; maxRetryCnt is not used here.
        if(entries.isEmpty()) return null;
        // Copied into a new list, so later removals from entries do not change the caller's batch;
        // count 5 with 3 stored returns 3.
        return new ArrayList<>(entries.subList(0, Math.min(count, entries.size())));
    }

    @Override
    public void deleteUpTo(int maxId) {
        // Scans the whole list instead of stopping at the first larger id.
        Iterator<LoggerModel> it = entries.iterator();
        while (it.hasNext()) {
            LoggerModel item = it.next();
            if (item.get_id() <= maxId) it.remove();
        }
    }

    @Override
    public void trimItems(int maxRetryCnt, List<LoggerModel> items) {
        for (LoggerModel item : items) {
            // The increment runs before the check, so with maxRetryCnt 3 an item is removed on its
            // third trim (retry 1, 2, 3). A limit of 0 means no limit.
            item.setRetry(item.getRetry() + 1);
            if (maxRetryCnt != 0 && item.getRetry() >= maxRetryCnt) {
                entries.remove(item);
            }
        }
    }

    @Override
    public void insert(LoggerModel item) {
        // removeFirst drops the head, which holds the oldest entry.
        if (entries.size() > capacity) entries.removeFirst();
        // The first item gets id 0; ids are not reused after removals.
        int id = nextId.getAndIncrement();
        item.set_id(id);
        entries.add(item);
    }

    @Override
    public String getName() {
        return "memory";
    }
}
