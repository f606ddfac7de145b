/*
 * Receives a request's outcome: the typed result, or the error.
 */
package app.topic.callback;

public interface ResultCallback2<T> {

    void onSuccess(T result);

    void onError(Throwable t);

}
