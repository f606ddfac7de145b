/*
 * Declares a store that lists items and reports whether add or remove succeeded.
 */
package app.collection;

import java.util.List;

public interface ItemStore<T> {

    List<T> getItems();

    boolean add(T t);

    boolean remove(T t);

}
