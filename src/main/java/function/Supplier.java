/*
 * Generic single-method interface that yields a value on each call and takes no input.
 */
package function;

public interface Supplier<T> {
    T get();
}
