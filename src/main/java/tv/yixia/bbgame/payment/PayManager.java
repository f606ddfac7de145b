package tv.yixia.bbgame.payment;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the pay SDKs' results to the pay screens that are open: a screen adds itself when created
 * and removes itself when destroyed; results reach the observers on the main thread.
 */
public class PayManager {

    public interface IPayCallback {
        void onPayResult(PayResult result);
    }

    public static class InstanceHolder {
        public static final PayManager INSTANCE = new PayManager();
    }

    public static PayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public final List<IPayCallback> observers = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized void addObserver(IPayCallback callback) {
        if (callback != null && !observers.contains(callback)) {
            observers.add(callback);
        }
    }

    public synchronized void removeObserver(IPayCallback callback) {
        observers.remove(callback);
    }

    public void notifyResult(final PayResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<IPayCallback> current;
                synchronized (PayManager.this) {
                    current = new ArrayList<>(observers);
                }
                for (IPayCallback callback : current) {
                    callback.onPayResult(result);
                }
            }
        });
    }
}
