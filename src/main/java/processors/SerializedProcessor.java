/*
 * Serializes the four Reactive Streams signals into the wrapped processor. The first thread to
 * arrive takes the emitter role by setting emitting under this object's lock, delivers its signal
 * outside the lock, then drains whatever other threads queued meanwhile. Threads that find
 * emitting set wrap their signal with NotificationLite and queue it instead. done is set under the
 * lock by the first terminal signal and is volatile, so each entry point can drop late signals
 * before locking.
 */
package processors;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import plugins.RxPlugins;

import queue.LinkedArrayQueue;

import io.reactivex.internal.util.NotificationLite;

/**
 * Wraps a Processor and serializes the calls to {@code onSubscribe()},
 * {@code onNext()}, {@code onError()} and {@code onComplete()}; signals
 * arriving while another one is being emitted are queued and relayed
 * by the emitting thread.
 *
 * @param <T> the value type
 */
public final class SerializedProcessor<T> extends ProcessorBase<T> {
    /**
     * The actual downstream subscriber.
     */
    public final ProcessorBase<T> actual;
    /**
     * Read and written only inside synchronized(this), and true while one thread owns delivery to
     * actual.
     */
    public boolean emitting;
    /**
     * Created on first contention, and drainQueue swaps it back to null.
     */
    public LinkedArrayQueue<Object> queue;
    public volatile boolean done;
    public SerializedProcessor(ProcessorBase<T> actual) {
        this.actual = actual;
    }

    @Override
    public Throwable getThrowable() {
        return actual.getThrowable();
    }

    @Override
    public boolean hasComplete() {
        return actual.hasComplete();
    }

    @Override
    public boolean hasThrowable() {
        return actual.hasThrowable();
    }

    @Override
    public boolean hasSubscription() {
        return actual.hasSubscription();
    }

    /**
     * Under the lock this takes and nulls the queue, then replays it to actual outside the lock.
     * Signals queued during replay land in a fresh queue for the next pass. emitting is cleared
     * only under the lock when no queue is found, so nothing is stranded.
     */
    public void drainQueue() {
        LinkedArrayQueue<Object> q;
        for (; ; ) {
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            q.accept(actual);
        }
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        actual.subscribe(s);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        // No drain follows delivery. emitting was false, which drainQueue leaves only with the
        // queue empty, and done now stops every later enqueue.
        synchronized (this) {
            if (done) {
                return;
            }

            done = true;

            if (emitting) {
                LinkedArrayQueue<Object> q = queue;
                if (q == null) {
                    q = new LinkedArrayQueue<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.complete());
                return;
            }

            emitting = true;
        }
        actual.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        // After termination a further error goes to the RxPlugins global handler instead of
        // actual, including when the recheck under the lock finds done set.
        if (done) {
            RxPlugins.onError(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (done) {
                reportError = true;
            } else {
                done = true;

                if (emitting) {
                    LinkedArrayQueue<Object> q = queue;
                    if (q == null) {
                        q = new LinkedArrayQueue<Object>(4);
                        queue = q;
                    }
                    // While another thread emits, the error is stored with setFirst and left for
                    // that thread's drain.
                    q.setFirst(NotificationLite.error(t));
                    return;
                }
                emitting = true;
                reportError = false;
            }
        }
        if (reportError) {
            RxPlugins.onError(t);
            return;
        }

        actual.onError(t);
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }

            // For example, while thread A delivers value 1, onNext(2) from thread B is queued
            // here, and A delivers 2 in its drainQueue.
            if (emitting) {
                LinkedArrayQueue<Object> q = queue;
                if (q == null) {
                    q = new LinkedArrayQueue<Object>(4);
                    queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }

            emitting = true;
        }

        actual.onNext(t);
        drainQueue();
    }

    @Override
    public void onSubscribe(Subscription s) {
        boolean cancel;
        if (done) {
            cancel = true;
        } else {
            synchronized (this) {
                if (done) {
                    cancel = true;
                } else {
                    if (emitting) {
                        LinkedArrayQueue<Object> q = queue;
                        if (q == null) {
                            q = new LinkedArrayQueue<Object>(4);
                            queue = q;
                        }
                        q.add(NotificationLite.subscription(s));
                        return;
                    } else {
                        emitting = true;
                    }
                    cancel = false;
                }
            }
        }

        // A subscription arriving after termination is cancelled rather than passed on.
        if (cancel) {
            s.cancel();
        } else {
            actual.onSubscribe(s);
            drainQueue();
        }
    }
}
