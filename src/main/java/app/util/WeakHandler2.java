/*
 * A Handler that holds its owner only through a WeakReference, so queued messages do not keep the
 * owner reachable. Dispatch is skipped once the owner has been collected or when
 * AccountSession.isValid rejects it. WeakCallback holds a Handler.Callback weakly in the same way.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public class WeakHandler2<T> extends Handler {

    public final WeakReference<T> ownerRef;

    public WeakHandler2(final T owner) {
        this(owner, Looper.getMainLooper(), null);
    }

    public WeakHandler2(final T owner, final Callback callback) {
        this(owner, Looper.getMainLooper(), callback);
    }

    /**
     * A null owner throws NullPointerException; the two shorter constructors bind to the main
     * looper.
     */
    public WeakHandler2(final T owner, final Looper looper, final Callback callback) {
        super(looper, callback);

        if (null == owner) {
            throw new NullPointerException("ownerInstance is null");
        }

        this.ownerRef = new WeakReference<T>(owner);
    }

    @Nullable
    public T getOwner() {
        return this.ownerRef != null ? this.ownerRef.get() : null;
    }

    public T getOwnerDirect() {
        return this.ownerRef.get();
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (this.ownerRef != null) {
            T owner = this.ownerRef.get();
            if (owner != null) {
                if (!AccountSession.isValid(owner)) {
                    return;
                }
                super.dispatchMessage(msg);
            }
        }
    }

    public static class WeakCallback implements Handler.Callback {

        public WeakReference<Callback> callbackRef;

        public WeakCallback(@NonNull Callback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (callbackRef != null) {
                Callback callback = callbackRef.get();
                if (callback != null) {
                    return callback.handleMessage(msg);
                }
            }

            // Returning false once the callback is collected lets Handler fall through to its own
            // handleMessage. The callback must be held strongly elsewhere, or it can vanish at any
            // time.
            return false;
        }
    }
}
