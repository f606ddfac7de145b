// Stand-in for RxJava 1's rx.functions.Action1 (the name some callers import; others import it under the
// obfuscated rx.a.b, which this extends): a value's handler. See rx.Observable's stand-in.
package rx.functions;

public interface Action1<T> extends rx.a.b<T> {
}
