/*
 * Callback with no arguments, signalling that the dots have changed.
 */
package app.dot;

/**
 * >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
 * > desc  :打点Listener
 * <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
 */
public interface DotListener {
    void onDotsChanged();
}
