package video.yixia.tv.lab.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Base for handlers that belong to an owner (fragment, activity, callback): the owner is held
 * weakly, and {@link #getOwner()} is null once it has been collected. Runs on the main thread.
 */
public class LeakGuardHandlerWrapper<T> extends Handler {

    private final WeakReference<T> mOwner;

    public LeakGuardHandlerWrapper(T owner) {
        this(owner, Looper.getMainLooper());
    }

    public LeakGuardHandlerWrapper(T owner, Looper looper) {
        super(looper);
        mOwner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return mOwner.get();
    }
}
