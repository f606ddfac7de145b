// Stand-in for RxJava 2's io.reactivex.functions.Consumer, which the tree's renamed RxJava 2 copy
// imports as functions.ErrorConsumer: a callback that takes one value and may throw.
package functions;

public interface ErrorConsumer<T> {

    void accept(T t) throws Exception;
}
