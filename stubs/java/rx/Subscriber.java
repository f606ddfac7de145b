// Stand-in for RxJava 1's rx.Subscriber (RxJava 1 is served but the code's obfuscated names do not fit).
package rx;

public abstract class Subscriber<T> {

    public abstract void onNext(T t);

    public abstract void onError(Throwable e);

    public abstract void onCompleted();
}
