/*
 * Describes how a pool creates, measures and labels arrays of one element type.
 */
package bitmappool;

public interface ArrayPool<T> {
    int getLength(T t);

    T newArray(int length);

    int getElementSize();

    String getTag();

}
