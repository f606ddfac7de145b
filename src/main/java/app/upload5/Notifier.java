package app.upload5;

/**
 * One notification of the upload manager and service: handed each listener, callback or task id
 * it is meant for.
 */
public interface Notifier<T> {

    void onNotify(T target);
}
