/*
 * Declares a compare method that takes three values of one type.
 */
package app.collection;

public interface Ranker<T> {

    int compare(T t, T t1, T t2);
}
