/*
 * Defines how use-case success and error results are delivered to a callback.
 */
package usecase;

public interface Dispatcher {
    public <V extends UseCase.Request2> void dispatchSuccess(V response, UseCase.Callback2<V> callback);

    public <V extends UseCase.Request2> void dispatchError(UseCase.Callback2<V> callback);
}
