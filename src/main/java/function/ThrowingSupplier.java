/*
 * Supplier variant whose get may throw a checked exception of type E to its caller.
 */
package function;

public interface ThrowingSupplier<T, E extends Throwable> {
    T get() throws E;
}
