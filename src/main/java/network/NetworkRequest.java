package network;

import java.util.ArrayList;
import java.util.List;

import observers.DisposableObserver;

/**
 * A presenter's running requests: each observer added is kept until dispose(), which disposes all
 * of them (their results are then dropped) and leaves the holder ready for the next requests.
 */
public class NetworkRequest {

    private final List<DisposableObserver<?>> observers = new ArrayList<>();

    public synchronized void add(DisposableObserver<?> observer) {
        observers.add(observer);
    }

    public synchronized void dispose() {
        for (DisposableObserver<?> observer : observers) {
            observer.dispose();
        }
        observers.clear();
    }
}
