// Stand-in for RxAndroid 2's AndroidSchedulers.mainThread() under the renamed name the code calls
// (mainthread.MainScheduler.mainThread()): posts work to the main looper.
package mainthread;

import rx.Scheduler;

public final class MainScheduler {

    private MainScheduler() {
    }

    public static Scheduler mainThread() {
        return rx.android.schedulers.AndroidSchedulers.mainThread();
    }
}
