// Stand-in for RxJava 2's io.reactivex.ObservableEmitter under its obfuscated name gm.b0_2: what a
// z_2.create source pushes its items, its error or its end into.
package gm;

public interface b0_2<T> {

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
