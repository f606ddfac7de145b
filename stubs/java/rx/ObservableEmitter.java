// Stand-in for RxJava 2's io.reactivex.ObservableEmitter under the renamed package the code imports
// (rx): what a create() body hands its values to. After onComplete/onError it is disposed and
// drops further signals.
package rx;

public interface ObservableEmitter<T> {

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();

    boolean isDisposed();
}
