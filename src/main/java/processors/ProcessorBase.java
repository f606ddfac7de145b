package processors;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;

import io.reactivex.annotations.CheckReturnValue;
import annotation.NonNull;
import annotation.Nullable;

import org.reactivestreams.Processor;

/**
 * Abstract base class for implementing a Reactive-Streams Processor
 * and expose the State methods of the internal Subscribers.
 *
 * @param <T> the input and output value type
 */
public abstract class ProcessorBase<T> extends Flowable<T> implements Processor<T, T>, FlowableSubscriber<T> {

    /**
     * Wraps this Processor and serializes the calls to the
     * onSubscribe, onNext, onError and onComplete methods, making
     * them thread-safe.
     *
     * @return the wrapped and serialized Processor
     */
    @CheckReturnValue
    @NonNull
    public final ProcessorBase<T> toSerialized() {
        // An already serialized processor is returned as is, so repeated calls never stack
        // wrappers.
        if (this instanceof SerializedProcessor) {
            return this;
        }
        // The wrapper forwards subscriptions and the state queries to this processor, so both
        // always report the same terminal state and share the same Subscribers.
        return new SerializedProcessor<T>(this);
    }

    /**
     * Returns true if the subject has any Subscribers.
     *
     * @return true if the subject has any Subscribers
     */
    public abstract boolean hasSubscription();

    /**
     * Returns the terminal error if the subject was terminated
     * via {@code onError}.
     * <p>Returns {@code null} if the subject hasn't terminated or
     * completed normally.
     *
     * @return the terminal error if the subject was terminated
     */
    @Nullable
    public abstract Throwable getThrowable();

    /**
     * Returns true if the subject has reached a terminal state
     * through a complete event.
     *
     * @return true if the subject has reached a terminal state
     */
    public abstract boolean hasComplete();

    /**
     * Returns true if the subject has reached a terminal state
     * through an error event.
     *
     * @return true if the subject has reached a terminal state
     */
    public abstract boolean hasThrowable();
}
