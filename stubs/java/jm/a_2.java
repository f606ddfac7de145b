// Stand-in for RxAndroid 2's io.reactivex.android.schedulers.AndroidSchedulers under its obfuscated
// name jm.a_2: a() runs work on the main thread's Looper. A scheduler here is a
// java.util.concurrent.Executor.
package jm;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class a_2 {

    private static final Executor MAIN = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private a_2() {
    }

    public static Executor a() {
        return MAIN;
    }
}
