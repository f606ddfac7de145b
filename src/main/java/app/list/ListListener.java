/*
 * Callbacks a list fires after its items change, one at a time, in batches or in general.
 */
package app.list;

import java.util.List;

public interface ListListener<T> {
    void onChange();

    void onItemAdded(T t);

    void onItemRemoved(T t);

    void onItemsAdded(List<T> list);

    void onItemsRemoved(List<T> list);
}
