/*
 * Keeps a list whose reference is replaced on each successful change, so readers holding a list
 * from getItems keep the older snapshot.
 */
package app.collection;

import java.util.ArrayList;
import java.util.List;

public class CopyOnWriteList<T> implements ItemStore<T> {

    public volatile List<T> items;

    public CopyOnWriteList() {
        items = new ArrayList<T>();
    }

    /**
     * Rejects null and any item already equal to a stored one, then publishes a grown copy.
     */
    @Override
    public synchronized boolean add(T item) {
        if(item == null) {
            return false;
        }
        if(items.contains(item)) {
            return false;
        }
        List<T> tMooms = new ArrayList<T>(items);
        tMooms.add(item);
        items = tMooms;
        return true;
    }

    /**
     * When the item is absent, the copy is discarded and the old list stays.
     */
    @Override
    public synchronized boolean remove(T item) {
        if(item == null) {
            return false;
        }
        List<T> tMooms = new ArrayList<T>(items);
        if(tMooms.remove(item)) {
            items = tMooms;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<T> getItems() {
        return items;
    }

}
