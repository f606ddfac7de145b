/*
 * Delivers use-case results by posting each callback call to the main looper's queue. Callbacks
 * therefore run on the main thread, whichever thread produced the result.
 */
package usecase;

import android.os.Handler;
import android.os.Looper;

public class MainThreadDispatcher implements Dispatcher {

    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public <V extends UseCase.Request2> void dispatchSuccess(final V response, final UseCase.Callback2<V> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check happens when the post runs, so a null callback silently drops the
                // result.
                if (callback == null) return;
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public <V extends UseCase.Request2> void dispatchError(final UseCase.Callback2<V> callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                callback.onError();
            }
        });
    }
}
