/*
 * Maps one value to another of the same type, either singly or as a whole list.
 */
package app.collection;

import java.util.List;

public interface Transformer<T> {

    public T transform(T obj);

    public List<T> transformAll(List<T> list);
}
