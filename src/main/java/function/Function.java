/*
 * Generic single-method interface that maps one input value to one output value.
 */
package function;

public interface Function<I, O> {
    O apply(I i);
}
