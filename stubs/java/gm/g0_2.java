// Stand-in for RxJava 2's io.reactivex.Observer under its obfuscated name gm.g0_2, as the draft store
// subscribes with it (onSubscribe takes the Disposable under its name lm.b_2). Part of the tree's renamed
// RxJava 2 copy, like functions.ErrorConsumer: a stream calls onSubscribe once, then onNext for each item,
// then onComplete or onError.
package gm;

public interface g0_2<T> {

    void onSubscribe(lm.b_2 d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
