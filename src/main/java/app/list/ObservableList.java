/*
 * Keeps an ArrayList of items whose identity is the string from getId, which subclasses supply
 * along with getType, and tells registered ListListeners about changes. Adding an item whose id is
 * already present replaces it in place through setAt instead of appending it, so ids stay unique
 * as long as items enter only through add or addAll. Every method here is synchronized on the
 * list, the dispatch methods included, so listener callbacks run while that lock is held. When
 * notifyEnabled is false, changes to items are silent; notifyChanged fires either way.
 */
package app.list;

import android.text.TextUtils;

import app.collection.CopyOnWriteList;
import app.collection.ItemStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ObservableList<T> implements ListOperations<T>, IdLookup<T> {
    /**
     * This backing store is public and getAll also returns it, so writing to it directly skips the
     * id check and every notification.
     */
    public ArrayList<T> items = new ArrayList<>();
    public ItemStore<ListListener<T>> listeners = new CopyOnWriteList<>();
    /**
     * Gates dispatch in add, addAll, remove, removeAt, removeAll and clear; setNotifyEnabled
     * toggles it.
     */
    public boolean notifyEnabled = true;

    public ObservableList() {
    }

    /**
     * Null is ignored. Example: with ids a and b stored, adding an item with id b replaces index 1
     * and fires onChange, while an item with id c is appended and fires onItemAdded.
     */
    @Override
    public synchronized void add(T obj) {
        if (obj == null) {
            return;
        }
        int i = indexOfId(getId(obj));
        if (i == -1) {
            this.items.add(obj);
            if (this.notifyEnabled) {
                dispatchItemAdded(obj);
                return;
            }
            return;
        }
        setAt(i, obj);
        if (this.notifyEnabled) {
            notifyChanged();
        }
    }

    /**
     * Does the same check as add for each element, but fires a single onItemsAdded carrying the
     * whole input list, including elements that replaced stored ones; no per-item or onChange
     * callbacks are sent. If two entries in the input share an id, only the later one is kept,
     * because the earlier one is appended before the later one is looked up.
     */
    @Override
    public synchronized void addAll(List<T> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            T bean = list.get(i);
            int index = indexOfId(getId(bean));
            if (index == -1) {
                this.items.add(bean);
            } else {
                setAt(index, bean);
            }
        }
        if (this.notifyEnabled) {
            dispatchAdded(list);
        }
    }

    @Override
    public synchronized void addListener(ListListener<T> listListener) {
        this.listeners.add(listListener);
    }

    /**
     * An index out of range returns null instead of throwing.
     */
    @Override
    public synchronized T get(int i) {
        if (i < 0 || i >= this.items.size()) {
            return null;
        }
        return this.items.get(i);
    }

    /**
     * Returns the live backing list, not a copy; snapshot gives a copy that later changes leave
     * alone.
     */
    @Override
    public synchronized List<T> getAll() {
        return this.items;
    }

    @Override
    public synchronized T getById(String str) {
        int i = indexOfId(str);
        if (i != -1) {
            return get(i);
        }
        return null;
    }

    @Override
    public synchronized int indexOf(T t) {
        return this.items.indexOf(t);
    }

    /**
     * Scans linearly from the front and returns the first match, or -1; TextUtils.equals makes a
     * null id match an item whose id is null.
     */
    @Override
    public synchronized int indexOfId(String str) {
        int i = 0;
        while (true) {
            if (i >= size()) {
                return -1;
            }
            if (TextUtils.equals(getId(get(i)), str)) {
                return i;
            }
            i++;
        }
    }

    @Override
    public synchronized boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * Matches by equals, not by id, and notifies only when something was actually removed.
     */
    @Override
    public synchronized void remove(T t) {
        if (this.items.remove(t) && this.notifyEnabled) {
            dispatchItemRemoved(t);
        }
    }

    @Override
    public synchronized void removeById(String str) {
        int i = indexOfId(str);
        if (i != -1) {
            removeAt(i);
        }
    }

    /**
     * Invalid indices are ignored without an event.
     */
    @Override
    public synchronized void removeAt(int i) {
        if (i >= 0 && i < this.items.size()) {
            T remove = this.items.remove(i);
            if (this.notifyEnabled) {
                dispatchItemRemoved(remove);
            }
        }
    }

    @Override
    public synchronized void removeListener(ListListener<T> listListener) {
        this.listeners.remove(listListener);
    }

    @Override
    public synchronized void setNotifyEnabled(boolean z) {
        this.notifyEnabled = z;
    }

    @Override
    public synchronized int size() {
        return this.items.size();
    }

    /**
     * Reorders in place and notifies no listener; call notifyChanged afterwards if listeners must
     * know.
     */
    @Override
    public synchronized void sort(Comparator<T> comparator) {
        Collections.sort(this.items, comparator);
    }

    /**
     * Removes by equals, every occurrence, and passes the caller's list, not the items actually
     * removed, to onItemsRemoved, and only when at least one item was removed.
     */
    @Override
    public synchronized void removeAll(List<T> list) {
        if (this.items.removeAll(list) && this.notifyEnabled) {
            dispatchRemoved(list);
        }
    }

    @Override
    public synchronized void clear() {
        // The copy is taken before clearing so listeners receive the removed items; an already
        // empty list still dispatches an empty batch.
        ArrayList arrayList = new ArrayList(items);
        this.items.clear();
        if (this.notifyEnabled) {
            dispatchRemoved(arrayList);
        }
    }

    /**
     * Ids that match nothing are skipped, and the items found are removed in one removeAll, which
     * sends a single onItemsRemoved.
     */
    @Override
    public synchronized void removeAllById(List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        List<T> temp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            T data = getById(list.get(i));
            if (data != null) {
                temp.add(data);
            }
        }
        removeAll(temp);
    }

    /**
     * Compares ids, unlike remove and indexOf, which use equals.
     */
    @Override
    public synchronized boolean contains(T t) {
        if (t == null) {
            return false;
        }
        String itemId = getId(t);
        for (int i = 0; i < size(); i++) {
            if (getId(get(i)).equals(itemId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized List<T> snapshot() {
        return new ArrayList<>(items);
    }

    /**
     * Runs each callback on the calling thread while holding this list's lock.
     */
    public synchronized void dispatchAdded(List<T> list) {
        List<ListListener<T>> items = this.listeners.getItems();
        for (ListListener<T> listItemsAdded : items) {
            listItemsAdded.onItemsAdded(list);
        }
    }

    public synchronized void dispatchItemAdded(T t) {
        List<ListListener<T>> items = this.listeners.getItems();
        for (ListListener<T> listenerItemAdded : items) {
            listenerItemAdded.onItemAdded(t);
        }
    }

    public synchronized void dispatchItemRemoved(T t) {
        List<ListListener<T>> items = this.listeners.getItems();
        for (ListListener<T> listenerItemRemoved : items) {
            listenerItemRemoved.onItemRemoved(t);
        }
    }

    public synchronized void dispatchRemoved(List<T> list) {
        List<ListListener<T>> items = this.listeners.getItems();
        for (ListListener<T> listenerItemsRemoved : items) {
            listenerItemsRemoved.onItemsRemoved(list);
        }
    }

    @Override
    public synchronized void notifyChanged() {
        List<ListListener<T>> items = this.listeners.getItems();
        for (ListListener<T> listenerOnChange : items) {
            listenerOnChange.onChange();
        }
    }

    /**
     * Replaces without notifying, so callers such as add send their own event; an index outside 0
     * to size-1 throws IndexOutOfBoundsException.
     */
    @Override
    public synchronized void setAt(int i, T t) {
        this.items.set(i, t);
    }
}
