/*
 * Decides whether one element is accepted, given the list it belongs to.
 */
package app.collection;

import java.util.List;

public interface ListFilter<T> {

    boolean accept(T obj, List<T> list);
}
