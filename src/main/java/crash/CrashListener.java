/*
 * Callback used by CrashHandler: shouldDispose decides whether onCrash receives the crash.
 */
package crash;

public interface CrashListener {

    void onCrash(long crashTime, Thread thread, Throwable ex);

    boolean shouldDispose(Throwable ex);
}
