// Stand-in for RxJava 1's rx.functions.Action1: a value's handler. See rx.Observable's stand-in.
package rx.functions;

public interface Action1<T> {

    void call(T t);
}
