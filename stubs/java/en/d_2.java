// Stand-in for RxJava 2's io.reactivex.observers.DisposableObserver under its obfuscated name en.d_2:
// an observer of gm.z_2 whose subclass gives onNext, onError and onComplete.
package en;

public abstract class d_2<T> implements gm.g0_2<T> {

    private lm.b_2 upstream;

    @Override
    public final void onSubscribe(lm.b_2 d) {
        upstream = d;
    }
}
