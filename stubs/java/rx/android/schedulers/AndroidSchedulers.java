// Stand-in for RxAndroid 1's rx.android.schedulers.AndroidSchedulers (served, but the rx stand-in's
// Scheduler is not RxJava's): mainThread() posts work to the main looper.
package rx.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;

public final class AndroidSchedulers {

    private static final Scheduler MAIN = new Scheduler() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void schedule(Runnable work) {
            handler.post(work);
        }
    };

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN;
    }
}
