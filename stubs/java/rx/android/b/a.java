// Stand-in for RxAndroid 1's AndroidSchedulers under the obfuscated name some callers import
// (rx.android.b.a): a() is mainThread().
package rx.android.b;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;

public final class a {

    private a() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
