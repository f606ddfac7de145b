// Stand-in for RxJava 2's io.reactivex.Observable under its obfuscated name gm.z_2, with the part of
// its API the tree calls: create, fromCallable, fromIterable, map, doOnNext, subscribeOn, observeOn
// and subscribe (with an observer gm.g0_2 or an item consumer functions.ErrorConsumer). As in RxJava 2
// a null item is an error (NullPointerException), an exception thrown by a callback ends the stream
// with onError, and an error with no one to take it goes to plugins.RxPlugins. Schedulers are
// java.util.concurrent.Executors (in.b_2.b() for io, jm.a_2.a() for the main thread).
package gm;

import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import functions.ErrorConsumer;
import om.o_2;
import plugins.RxPlugins;

public abstract class z_2<T> {

    /** Runs the stream for one observer; the observer's onSubscribe has not been called yet. */
    protected abstract void subscribeActual(g0_2<? super T> observer);

    public static <T> z_2<T> create(final c0_2<T> source) {
        return new z_2<T>() {
            @Override
            protected void subscribeActual(g0_2<? super T> observer) {
                Emitter<T> emitter = new Emitter<T>(observer);
                observer.onSubscribe(emitter);
                try {
                    source.a(emitter);
                } catch (Throwable e) {
                    emitter.onError(e);
                }
            }
        };
    }

    public static <T> z_2<T> fromCallable(final Callable<? extends T> callable) {
        return new z_2<T>() {
            @Override
            protected void subscribeActual(g0_2<? super T> observer) {
                Emitter<T> emitter = new Emitter<T>(observer);
                observer.onSubscribe(emitter);
                T value;
                try {
                    value = callable.call();
                } catch (Throwable e) {
                    emitter.onError(e);
                    return;
                }
                if (value == null) {
                    emitter.onError(new NullPointerException("Callable returned null"));
                    return;
                }
                emitter.onNext(value);
                emitter.onComplete();
            }
        };
    }

    public static <T> z_2<T> fromIterable(final Iterable<? extends T> items) {
        return new z_2<T>() {
            @Override
            protected void subscribeActual(g0_2<? super T> observer) {
                Emitter<T> emitter = new Emitter<T>(observer);
                observer.onSubscribe(emitter);
                try {
                    Iterator<? extends T> it = items.iterator();
                    while (it.hasNext() && !emitter.done) {
                        T item = it.next();
                        if (item == null) {
                            emitter.onError(new NullPointerException("The iterator returned a null value"));
                            return;
                        }
                        emitter.onNext(item);
                    }
                } catch (Throwable e) {
                    emitter.onError(e);
                    return;
                }
                emitter.onComplete();
            }
        };
    }

    public final <R> z_2<R> map(final o_2<? super T, ? extends R> mapper) {
        final z_2<T> upstream = this;
        return new z_2<R>() {
            @Override
            protected void subscribeActual(final g0_2<? super R> observer) {
                upstream.subscribeActual(new Relay<T, R>(observer) {
                    @Override
                    void next(T value) throws Exception {
                        R mapped = mapper.apply(value);
                        if (mapped == null) {
                            throw new NullPointerException("The mapper function returned a null value.");
                        }
                        downstream.onNext(mapped);
                    }
                });
            }
        };
    }

    public final z_2<T> doOnNext(final ErrorConsumer<? super T> action) {
        final z_2<T> upstream = this;
        return new z_2<T>() {
            @Override
            protected void subscribeActual(g0_2<? super T> observer) {
                upstream.subscribeActual(new Relay<T, T>(observer) {
                    @Override
                    void next(T value) throws Exception {
                        action.accept(value);
                        downstream.onNext(value);
                    }
                });
            }
        };
    }

    /** Subscribes to the upstream (and so runs its source) on the given scheduler. */
    public final z_2<T> subscribeOn(final Executor scheduler) {
        final z_2<T> upstream = this;
        return new z_2<T>() {
            @Override
            protected void subscribeActual(final g0_2<? super T> observer) {
                scheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        upstream.subscribeActual(observer);
                    }
                });
            }
        };
    }

    /** Delivers the items, the error and the end to the observer on the given scheduler, in order. */
    public final z_2<T> observeOn(final Executor scheduler) {
        final z_2<T> upstream = this;
        return new z_2<T>() {
            @Override
            protected void subscribeActual(final g0_2<? super T> observer) {
                upstream.subscribeActual(new ObserveOn<T>(observer, scheduler));
            }
        };
    }

    public final void subscribe(g0_2<? super T> observer) {
        try {
            subscribeActual(observer);
        } catch (Throwable e) {
            RxPlugins.onError(e);
        }
    }

    /** Takes each item; an error, with no handler given, goes to RxPlugins. */
    public final lm.b_2 subscribe(final ErrorConsumer<? super T> onNext) {
        final Emitter<Object> handle = new Emitter<Object>(null);
        subscribe(new g0_2<T>() {
            @Override
            public void onSubscribe(lm.b_2 d) {
            }

            @Override
            public void onNext(T t) {
                if (handle.done) {
                    return;
                }
                try {
                    onNext.accept(t);
                } catch (Throwable e) {
                    handle.done = true;
                    RxPlugins.onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (handle.done) {
                    return;
                }
                handle.done = true;
                RxPlugins.onError(e);
            }

            @Override
            public void onComplete() {
                handle.done = true;
            }
        });
        return handle;
    }

    /** Takes each item, and an error with onError (RxJava 2's subscribe(Consumer, Consumer)). */
    public final lm.b_2 subscribe(final ErrorConsumer<? super T> onNext, final ErrorConsumer<? super Throwable> onError) {
        final Emitter<Object> handle = new Emitter<Object>(null);
        subscribe(new g0_2<T>() {
            @Override
            public void onSubscribe(lm.b_2 d) {
            }

            @Override
            public void onNext(T t) {
                if (handle.done) {
                    return;
                }
                try {
                    onNext.accept(t);
                } catch (Throwable e) {
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (handle.done) {
                    return;
                }
                handle.done = true;
                try {
                    onError.accept(e);
                } catch (Throwable inner) {
                    RxPlugins.onError(inner);
                }
            }

            @Override
            public void onComplete() {
                handle.done = true;
            }
        });
        return handle;
    }

    /** The emitter a source pushes into; it passes on nothing after the stream has ended. */
    static final class Emitter<T> implements b0_2<T>, lm.b_2 {
        final g0_2<? super T> observer;
        volatile boolean done;

        Emitter(g0_2<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onNext(T value) {
            if (done) {
                return;
            }
            if (value == null) {
                onError(new NullPointerException("onNext called with null."));
                return;
            }
            observer.onNext(value);
        }

        @Override
        public void onError(Throwable error) {
            if (error == null) {
                error = new NullPointerException("onError called with null.");
            }
            if (done) {
                RxPlugins.onError(error);
                return;
            }
            done = true;
            observer.onError(error);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            observer.onComplete();
        }
    }

    /** Passes an upstream's signals on through next(); a throwing next() ends the stream. */
    abstract static class Relay<T, R> implements g0_2<T> {
        final g0_2<? super R> downstream;
        boolean done;

        Relay(g0_2<? super R> downstream) {
            this.downstream = downstream;
        }

        abstract void next(T value) throws Exception;

        @Override
        public void onSubscribe(lm.b_2 d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            try {
                next(t);
            } catch (Throwable e) {
                done = true;
                downstream.onError(e);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxPlugins.onError(e);
                return;
            }
            done = true;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            downstream.onComplete();
        }
    }

    /** Queues the signals and drains them on the scheduler, one drain at a time. */
    static final class ObserveOn<T> implements g0_2<T>, Runnable {
        final g0_2<? super T> downstream;
        final Executor scheduler;
        final ConcurrentLinkedQueue<Object[]> queue = new ConcurrentLinkedQueue<Object[]>();
        final AtomicInteger wip = new AtomicInteger();

        ObserveOn(g0_2<? super T> downstream, Executor scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(lm.b_2 d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onNext(T t) {
            schedule(new Object[]{"next", t});
        }

        @Override
        public void onError(Throwable e) {
            schedule(new Object[]{"error", e});
        }

        @Override
        public void onComplete() {
            schedule(new Object[]{"complete", null});
        }

        void schedule(Object[] signal) {
            queue.offer(signal);
            if (wip.getAndIncrement() == 0) {
                scheduler.execute(this);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            int missed = 1;
            do {
                Object[] signal;
                while ((signal = queue.poll()) != null) {
                    if ("next".equals(signal[0])) {
                        downstream.onNext((T) signal[1]);
                    } else if ("error".equals(signal[0])) {
                        downstream.onError((Throwable) signal[1]);
                    } else {
                        downstream.onComplete();
                    }
                }
                missed = wip.addAndGet(-missed);
            } while (missed != 0);
        }
    }
}
