package tv.yixia.bbgame.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;

import tv.yixia.bbgame.payment.PayManager;
import tv.yixia.bbgame.payment.PayResult;

/**
 * Alipay for the app: runs the SDK's authorisation off the main thread (the SDK blocks) and hands its
 * raw result text to the callback on the main thread, while the activity is alive. Payments go the
 * same way off the main thread; their result goes to the pay screens through PayManager.
 */
public class AliPay {

    public interface Callback {
        void onAuthResult(String result);
    }

    public final WeakReference<Activity> activityRef;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Callback callback;

    public AliPay(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void startAuthTask(final String authInfo) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = new AuthTask(activity).auth(authInfo, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity current = activityRef.get();
                        if (callback != null && current != null && !current.isFinishing()) {
                            callback.onAuthResult(result);
                        }
                    }
                });
            }
        }, "alipay-auth").start();
    }

    /**
     * Pays the order the backend signed (orderInfo); the parsed result reaches PayManager's observers.
     */
    public void startPayTask(final String orderInfo) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(orderInfo, true);
                PayManager.getInstance().notifyResult(PayResult.fromAlipay(result));
            }
        }, "alipay-pay").start();
    }
}
