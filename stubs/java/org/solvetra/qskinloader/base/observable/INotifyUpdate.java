// Stand-in for QSkinLoader's INotifyUpdate (renamed org.solvetra.qskinloader, not served).
package org.solvetra.qskinloader.base.observable;

public interface INotifyUpdate<T> {
    void notifyEvent(T observer, String event, Object... args);
}
