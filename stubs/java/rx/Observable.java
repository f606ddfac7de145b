// Stand-in for RxJava 1's rx.Observable, with the obfuscated member names the code calls
// (a(OnSubscribe) creates, a(Action1) subscribes an action, b(Scheduler) is subscribeOn, a(Scheduler) is
// observeOn, b(Subscriber) subscribes a subscriber). RxJava 1 is served but those names do not fit.
package rx;

public class Observable<T> {

    /**
     * What runs for each subscriber: it calls the subscriber's onNext/onError/onCompleted. As in
     * RxJava 1 it is an action on the subscriber (an Action1), so raw implementations write
     * call(Object).
     */
    public interface OnSubscribe<T> extends rx.functions.Action1<Subscriber<? super T>> {
    }

    private final OnSubscribe<T> onSubscribe;

    protected Observable(OnSubscribe<T> onSubscribe) {
        this.onSubscribe = onSubscribe;
    }

    public static <T> Observable<T> a(OnSubscribe<T> onSubscribe) {
        return new Observable<>(onSubscribe);
    }

    /** subscribe(Action1): values go to the action; an error is thrown on, as RxJava 1 does without onError. */
    public void a(final rx.functions.Action1<? super T> onNext) {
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

    /** subscribe(Action1) under RxJava 1's own name: as a(Action1). */
    public void subscribe(rx.functions.Action1<? super T> onNext) {
        a(onNext);
    }

    /** subscribe(Action1, Action1): values go to the first action, an error (a thrown one too) to the second. */
    public void subscribe(final rx.functions.Action1<? super T> onNext, final rx.functions.Action1<Throwable> onError) {
        b(new Subscriber<T>() {
            @Override
            public void onNext(T t) {
                onNext.call(t);
            }

            @Override
            public void onError(Throwable e) {
                onError.call(e);
            }

            @Override
            public void onCompleted() {
            }
        });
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

    // The RxJava 2 API the code also calls on this type under renamed packages (app/album):
    // create, fromCallable, concat, map, doOnNext, subscribeOn, observeOn, subscribeWith, subscribe().

    /** create: the body hands values to an emitter; a thrown exception goes to onError. */
    public static <T> Observable<T> create(final ObservableOnSubscribe<T> source) {
        return new Observable<>(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                final boolean[] done = new boolean[1];
                ObservableEmitter<T> emitter = new ObservableEmitter<T>() {
                    @Override
                    public void onNext(T value) {
                        if (!done[0]) subscriber.onNext(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (done[0]) return;
                        done[0] = true;
                        subscriber.onError(error);
                    }

                    @Override
                    public void onComplete() {
                        if (done[0]) return;
                        done[0] = true;
                        subscriber.onCompleted();
                    }

                    @Override
                    public boolean isDisposed() {
                        return done[0];
                    }
                };
                try {
                    source.subscribe(emitter);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    /** fromCallable: one value from the callable per subscription, then the end; a throw is the error. */
    public static <T> Observable<T> fromCallable(final java.util.concurrent.Callable<? extends T> callable) {
        return new Observable<>(new OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                T value;
                try {
                    value = callable.call();
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(value);
                subscriber.onCompleted();
            }
        });
    }

    /** concat: the second source is subscribed only after the first completes; an error ends both. */
    public static <T> Observable<T> concat(final Observable<? extends T> first, final Observable<? extends T> second) {
        return new Observable<>(new OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                first.b(new Subscriber<T>() {
                    @Override
                    public void onNext(T t) {
                        subscriber.onNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriber.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        second.b(subscriber);
                    }
                });
            }
        });
    }

    /** map: each value through the function; a throw ends the stream with the error. */
    public <R> Observable<R> map(final io.reactivex.functions.Function<? super T, ? extends R> mapper) {
        return new Observable<>(new OnSubscribe<R>() {
            @Override
            public void call(final Subscriber<? super R> subscriber) {
                onSubscribe.call(new Subscriber<T>() {
                    private boolean failed;

                    @Override
                    public void onNext(T t) {
                        if (failed) return;
                        R r;
                        try {
                            r = mapper.apply(t);
                        } catch (Exception e) {
                            failed = true;
                            subscriber.onError(e);
                            return;
                        }
                        subscriber.onNext(r);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!failed) subscriber.onError(e);
                    }

                    @Override
                    public void onCompleted() {
                        if (!failed) subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /** doOnNext: the action sees each value before it goes on; a throw ends the stream with the error. */
    public Observable<T> doOnNext(final io.reactivex.functions.Consumer<? super T> action) {
        return map(new io.reactivex.functions.Function<T, T>() {
            @Override
            public T apply(T t) throws Exception {
                action.accept(t);
                return t;
            }
        });
    }

    public Observable<T> subscribeOn(Scheduler scheduler) {
        return b(scheduler);
    }

    public Observable<T> observeOn(Scheduler scheduler) {
        return a(scheduler);
    }

    /** subscribeWith: the observer hears the stream until it is disposed; it is returned. */
    public <E extends observers.DisposableObserver<? super T>> E subscribeWith(final E observer) {
        b(new Subscriber<T>() {
            @Override
            public void onNext(T t) {
                if (!observer.isDisposed()) observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                if (!observer.isDisposed()) observer.onError(e);
            }

            @Override
            public void onCompleted() {
                if (!observer.isDisposed()) observer.onComplete();
            }
        });
        return observer;
    }

    /** subscribe(): runs the source for its effects; values are dropped, an error is thrown on. */
    public void subscribe() {
        a(new rx.functions.Action1<T>() {
            @Override
            public void call(T t) {
            }
        });
    }
}
