/*
 * Contract for a list that notifies listeners. It adds, removes, sorts and reads items and takes
 * snapshots, and notification can be switched off; ObservableList implements it and treats items
 * with the same id as one item.
 */
package app.list;

import java.util.Comparator;
import java.util.List;

public interface ListOperations<T> {
    void add(T t);

    void addAll(List<T> list);

    void addListener(ListListener<T> listListener);

    void clear();

    boolean contains(T t);

    T get(int i);

    List<T> getAll();

    String getType();

    int indexOf(T t);

    boolean isEmpty();

    void notifyChanged();

    void remove(T t);

    void removeAll(List<T> list);

    void removeAt(int i);

    void removeListener(ListListener<T> listListener);

    void setNotifyEnabled(boolean z);

    int size();

    List<T> snapshot();

    void sort(Comparator<T> comparator);
}
