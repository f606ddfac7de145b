// Stand-in for RxJava 2's io.reactivex.observers.DisposableObserver under the renamed package the
// code imports (observers): an observer that can be disposed; once disposed it hears nothing more.
package observers;

public abstract class DisposableObserver<T> {

    private volatile boolean disposed;

    public abstract void onNext(T t);

    public abstract void onError(Throwable e);

    public abstract void onComplete();

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
