/*
 * A generic observer list that keeps observers in insertion order without duplicates. The backing
 * list is created on the first add. notifyUpdate passes an event name and arguments to each
 * observer through the supplied callback. It walks a snapshot of the list, so changes made during
 * notification take effect on the next call.
 */
package observable;

import java.util.ArrayList;

import org.solvetra.qskinloader.base.observable.INotifyUpdate;
import org.solvetra.qskinloader.base.observable.IObservable;

public class ObserverList<T> implements IObservable<T> {
    private ArrayList<T> observers;

    @Override // org.solvetra.qskinloader.base.observable.IObservable
    public void addObserver(T t) {
        if (this.observers == null) {
            this.observers = new ArrayList<>();
        }
        // Equality is checked with equals, so adding an equal observer again is ignored.
        if (this.observers.contains(t)) {
            return;
        }
        this.observers.add(t);
    }

    @Override // org.solvetra.qskinloader.base.observable.IObservable
    public void removeObserver(T t) {
        if (this.observers == null) {
            return;
        }
        // Removes the first equal element. An observer that is not present is ignored.
        if (this.observers.contains(t)) {
            this.observers.remove(t);
        }
    }

    @Override // org.solvetra.qskinloader.base.observable.IObservable
    public void notifyUpdate(INotifyUpdate<T> iNotifyUpdate, String str, Object... objArr) {
        // Nothing happens if no observer was ever added or the callback is null.
        if (this.observers != null && iNotifyUpdate != null) {
            // iterate over a copy so observers may unregister while being notified
            ArrayList arrayList = (ArrayList) this.observers.clone();
            for (Object obj : arrayList) {
                // Observers receive the same event name and argument array, in the order they were
                // added.
                iNotifyUpdate.notifyEvent((T) obj, str, objArr);
            }
        }
    }
}
