// Stand-in for QSkinLoader's IObservable (renamed org.solvetra.qskinloader, not served).
package org.solvetra.qskinloader.base.observable;

public interface IObservable<T> {
    void addObserver(T observer);

    void removeObserver(T observer);

    void notifyUpdate(INotifyUpdate<T> notifyUpdate, String event, Object... args);
}
