// Stand-in for the crash SDK's crash filter (q3.CrashFilter): says whether a crash is handled.
package q3;

public interface CrashFilter {
    boolean accept(Throwable ex, Thread thread);
}
