// Stand-in for RxJava 1's rx.Scheduler (RxJava 1 is served but the code's obfuscated names do not fit):
// where a piece of work runs. See rx.schedulers.Schedulers and rx.android.schedulers.AndroidSchedulers.
package rx;

public abstract class Scheduler {

    /** Runs the work on this scheduler's thread(s). */
    public abstract void schedule(Runnable work);
}
