// Stand-in for RxJava 2's Schedulers.io() under the renamed name the code calls
// (scheduler.IoScheduler.io()): the pool of background threads of the rx stand-in.
package scheduler;

import rx.Scheduler;

public final class IoScheduler {

    private IoScheduler() {
    }

    public static Scheduler io() {
        return rx.schedulers.Schedulers.io();
    }
}
