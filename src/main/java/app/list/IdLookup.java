/*
 * Finds, reads, replaces and removes list items by their string id, as getId returns it.
 */
package app.list;

import java.util.List;

public interface IdLookup<T> {
    int indexOfId(String str);

    T getById(String str);

    String getId(T t);

    void removeById(String str);

    void removeAllById(List<String> list);

    void setAt(int i, T t);
}
