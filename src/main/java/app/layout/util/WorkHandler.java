package app.layout.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that hands each message to its owner (a screen or a player), held weakly so
 * that a pending message does not keep a closed screen alive; once the owner is gone, messages are
 * dropped.
 */
public class WorkHandler extends Handler {

    public interface IWorkHandler {
        void handleMessage(Message msg);
    }

    private final WeakReference<IWorkHandler> owner;

    public WorkHandler(IWorkHandler owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        IWorkHandler target = owner.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
