package listmodel;

import java.util.List;

/**
 * The edits a list adapter takes (app.ui.list.ListAdapter2): positions count in the list as each
 * edit leaves it; position -1 appends.
 */
public interface ListOperations<T> {

    void setItems(List<T> items);

    void setItem(T item);

    void add(T element);

    void add(T element, int position);

    void addAll(List<T> elements);

    void addAllAt(List<T> elements, int position);

    void replace(T item, int position);

    void remove(int position);

    void remove(T element);

    void removeItems(List<T> elements);

    void clear();

    boolean contains(T element);

    void insertEntries(List<Entry<T>> entries);

    void replaceEntries(List<Entry<T>> entries);

    /** An item with the position it goes to. */
    class Entry<T> {
        public final T item;
        public final int position;

        public Entry(T item, int position) {
            this.item = item;
            this.position = position;
        }
    }
}
