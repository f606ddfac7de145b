package bitmappool;

import annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a list of {@link Poolable} objects grouped by size for put and get calls that are both
 * amortized constant time.
 *
 * @param <K> The type of key that implements {@link Poolable} that is used to group objects
 *            together.
 * @param <V> The type of object that can be grouped by the key.
 */
public class GroupedLinkedMap<K extends Poolable, V> {
    /**
     * head is the sentinel of a circular list. Groups after head were used most recently by get,
     * and groups before it are the first evicted by removeLast.
     */
    public final LinkedEntry<K,V> head = new LinkedEntry<>();
    public final Map<K, LinkedEntry<K,V>> keyToEntry = new HashMap<>();

    public void put(K key, V value) {
        LinkedEntry<K, V> entry = keyToEntry.get(key);
        if (entry == null) {
            entry = new LinkedEntry<>(key);
            // Linked just before head, so a group filled only by put is the first one removeLast
            // visits.
            insertAtHead(entry);
            keyToEntry.put(key, entry);
        } else {
            // An equal key is already stored, so the caller's key goes back to its pool and the
            // stored one stays in use.
            key.offer();
        }
        // Each group is a stack: get returns the most recently added value.
        entry.add(value);
    }

    @Nullable
    public V get(K key) {
        LinkedEntry<K, V> entry = keyToEntry.get(key);
        // A miss still creates and stores an empty group that keeps the key. It returns null and
        // is cleared later by removeLast.
        if (entry == null) {
            entry = new LinkedEntry<>(key);
            keyToEntry.put(key, entry);
        } else {
            key.offer();
        }

        // Puts the group at the most-recent end, so removeLast reaches it last.
        moveToHead(entry);

        return entry.pop();
    }

    @Nullable
    public V removeLast() {
        // Walks from the least recent group. Empty groups met on the way are unlinked, dropped
        // from the map and their keys offered back. Null means every group was empty.
        for (LinkedEntry<K,V> last = head.prev; !last.equals(head); last = last.prev) {
            V removed = last.pop();
            if (removed != null) {
                return removed;
            }

            unlink(last);
            keyToEntry.remove(last.key);

            last.key.offer();
        }

        return null;
    }

    // links the entry in just before the head sentinel
    private void insertAtHead(LinkedEntry<K,V> entry) {
        // Unlinking first lets an already linked entry be moved. A new entry points to itself, so
        // unlinking it changes nothing.
        unlink(entry);
        entry.prev = head.prev;
        entry.next = head;
        link(entry);
    }

    // links the entry in just after the head sentinel
    private void moveToHead(LinkedEntry<K,V> entry) {
        unlink(entry);
        entry.prev = head;
        entry.next = head.next;
        link(entry);
    }

    /**
     * The entry's own prev and next still point at its old neighbours; callers reset them before
     * linking again.
     */
    public  static <K,V> void unlink(LinkedEntry<K,V> entry) {
        entry.prev.next = entry.next;
        entry.next.prev = entry.prev;
    }

    /**
     * Requires entry.prev and entry.next to be set to the new neighbours beforehand.
     */
    public static <K,V> void link(LinkedEntry<K,V> entry) {
        entry.prev.next = entry;
        entry.next.prev = entry;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        for (LinkedEntry<K,V> entry = head.next; !entry.equals(head); entry = entry.next) {
            hadAtLeastOneItem = true;
            sb.append('{').append(entry.key).append(':').append(entry.size()).append("}, ");
        }
        if (hadAtLeastOneItem) {
            // Removes the trailing ", " after the last group.
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append(" )").toString();
    }


    public static class LinkedEntry<K,V> {
        public final K key;
        /**
         * A new entry is linked to itself, which makes the sentinel an empty circular list and
         * makes unlink harmless.
         */
        public LinkedEntry<K,V> next = this;
        public LinkedEntry<K,V> prev = this;
        public List<V> values;

        public LinkedEntry() {
            // Only the head sentinel has a null key.
            this(null);
        }

        public LinkedEntry(K key) {
            this.key = key;
        }

        @Nullable
        public V pop() {
            final int valueSize = size();
            // Removing from the end of the list keeps pop constant-time and last-in, first-out.
            return valueSize > 0 ? values.remove(valueSize - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }

        public void add(V value) {
            // The list is created on first add; size() reports 0 until then.
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
        }
    }
}
