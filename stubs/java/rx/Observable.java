// Stand-in for RxJava 1's rx.Observable, with the obfuscated member names the code calls
// (a(OnSubscribe) creates, a(rx.a.b) subscribes an action). RxJava 1 is served but those names do not fit.
package rx;

public class Observable<T> {

    /** What runs for each subscriber: it calls the subscriber's onNext/onError/onCompleted. */
    public interface OnSubscribe<T> {
        void call(Subscriber<? super T> subscriber);
    }

    private final OnSubscribe<T> onSubscribe;

    protected Observable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public static <T> Observable<T> a(OnSubscribe<T> onSubscribe) {
        return new Observable<>(onSubscribe);
    }

    /** subscribe(Action1): values go to the action; an error is thrown on, as RxJava 1 does without onError. */
    public void a(final rx.a.b<? super T> onNext) {
        onSubscribe.call(new Subscriber<T>() {
            @Override
            public void onNext(T t) {
                onNext.call(t);
            }

            @Override
            public void onError(Throwable e) {
                throw new RuntimeException(e);
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /** subscribe(Action1) under RxJava 1's own name: as a(rx.a.b). */
    public void subscribe(rx.functions.Action1<? super T> onNext) {
        a(onNext);
    }
}
