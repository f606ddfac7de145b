// Stand-in for RxJava 1's rx.schedulers.Schedulers under the obfuscated name some callers import
// (rx.e.a): c() is io(), the same scheduler as rx.schedulers.Schedulers.c().
package rx.e;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class a {

    private a() {
    }

    public static Scheduler c() {
        return Schedulers.c();
    }
}
