// Stand-in for RxJava 1's rx.Observable, with the obfuscated member names the code calls
// (a(OnSubscribe) creates, a(rx.a.b) subscribes an action, b(Scheduler) is subscribeOn, a(Scheduler) is
// observeOn, b(Subscriber) subscribes a subscriber). RxJava 1 is served but those names do not fit.
package rx;

public class Observable<T> {

    /**
     * What runs for each subscriber: it calls the subscriber's onNext/onError/onCompleted. As in
     * RxJava 1 it is an action on the subscriber (rx.a.b is Action1), so raw implementations write
     * call(Object).
     */
    public interface OnSubscribe<T> extends rx.a.b<Subscriber<? super T>> {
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

    /** subscribeOn: the source runs on the scheduler when subscribed. */
    public Observable<T> b(final Scheduler scheduler) {
        return new Observable<>(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                scheduler.schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onSubscribe.call(subscriber);
                        } catch (RuntimeException e) {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        });
    }

    /** observeOn: the subscriber hears each value, the error and the end on the scheduler, in order. */
    public Observable<T> a(final Scheduler scheduler) {
        return new Observable<>(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                onSubscribe.call(new Subscriber<T>() {
                    @Override
                    public void onNext(final T t) {
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onNext(t);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e) {
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onError(e);
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        scheduler.schedule(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onCompleted();
                            }
                        });
                    }
                });
            }
        });
    }

    /** subscribe(Subscriber): an error thrown by the source goes to onError, as in RxJava 1. */
    public void b(Subscriber<? super T> subscriber) {
        try {
            onSubscribe.call(subscriber);
        } catch (RuntimeException e) {
            subscriber.onError(e);
        }
    }
}
