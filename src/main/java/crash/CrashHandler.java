/*
 * Installs itself as the process's default uncaught-exception handler and keeps that place with a
 * watchdog thread. The watchdog reinstalls it every 0–4999 ms and saves any handler that had
 * displaced it. A crash is throttled to one per 20 s of uptime and checked by CrashManager's
 * filter. It then goes to CrashManager's processors, then to the listener, and is finally
 * forwarded to every saved handler.
 */
package crash;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Random;

import com.bytedance.tea.crash.c_2;
import q3.CrashFilter;
import q3.AppLog;
import q3.CrashManager;
import q3.CrashProcessor;
import q3.StackTraceFormatter;

/**
 * A Thread.UncaughtExceptionHandler.
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Handlers that displaced this one after the first install. Access is locked on the set
     * itself, because the watchdog thread adds to it while a crashing thread reads it.
     */
    public HashSet<Thread.UncaughtExceptionHandler> otherHandlers = new HashSet<>();

    public CrashListener listener;

    /**
     * Uptime of the last crash that got past the throttle. It is set before the filter runs, so a
     * crash the filter rejects still opens a new 20 s window.
     */
    public long lastDumpTime = -1;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }


    private void startWatchdog() {
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Random rd = new Random();
                        while (true) {
                            // The absolute value of a random long modulo 5000 gives a pause of 0
                            // to 4999 ms, e.g. 12345 % 5000 = 2345.
                            long interval = Math.abs(rd.nextLong()) % (5 * 1000);
                            SystemClock.sleep(interval);
                            reinstallHandler(CrashHandler.this);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }.start();
        } catch (Throwable ignored) {
        }
    }

    public CrashHandler() {
        installHandler();
        startWatchdog();
    }

    public static void reinstallHandler(CrashHandler handler) {
        handler.installHandler();
    }

    private void installHandler() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Does nothing while this is still the default. The first handler seen becomes
        // previousHandler, and later displacers go into the set, where duplicates collapse.
        if (handler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
            if (previousHandler == null) {
                previousHandler = handler;
            } else {
                synchronized (otherHandlers) {
                    otherHandlers.add(handler);
                }
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        long uptime = SystemClock.uptimeMillis();
        // Throttle on monotonic uptime: with lastDumpTime 100000, a crash at 115000 gives 15000 <
        // 20000 and is dropped. This return sits outside the try, so the chained handlers don't
        // receive that crash either.
        if (uptime - lastDumpTime < 20000L) {
            // prevent dumping crash frequently
            return;
        }
        long now = System.currentTimeMillis();
        try {
            lastDumpTime = SystemClock.uptimeMillis();
            boolean handled = passesFilter(thread, ex);
            // A crash the filter rejects returns here, but the finally block still forwards it to
            // the saved handlers.
            if (!handled) {
                return;
            }
            c_2 runtime = c_2.JAVA;
            dispatchToListeners(thread, ex);
            boolean reported = handled && listener != null && listener.shouldDispose(ex);
            if (reported) {
                listener.onCrash(now, thread, ex);
                Log.i("crash_dispatcher", "end dispose " + ex);
            }
        } catch (Throwable e) {
            AppLog.logError(e);
        } finally {
            forwardToPrevious(thread, ex);
        }

    }

    private void forwardToPrevious(Thread thread, Throwable ex) {
        try {

            Thread.UncaughtExceptionHandler[] others;
            synchronized (otherHandlers) {
                // Takes a snapshot under the lock, so the watchdog can keep adding handlers while
                // these ones run.
                others = otherHandlers.toArray(new Thread.UncaughtExceptionHandler[0]);
            }
            for (Thread.UncaughtExceptionHandler other : others) {
                try {
                    other.uncaughtException(thread, ex);
                } catch (Throwable ignored) {
                }
            }

            // Called after the set. If previousHandler is null, the resulting exception is
            // swallowed by the outer catch.
            previousHandler.uncaughtException(thread, ex);
        } catch (Throwable ignored) {

        }
    }

    private boolean passesFilter(Thread thread, Throwable ex) {
        CrashFilter filter = CrashManager.getInstance().getFilter();
        if (filter == null) {
            return true;
        }
        boolean passed = true;
        try {
            // A filter that throws leaves passed at true, so the crash is still handled.
            passed = filter.accept(ex, thread);
        } catch (Throwable ignored) {
        }
        return passed;
    }

    private void dispatchToListeners(Thread thread, Throwable ex) {
        List<CrashProcessor> processors = CrashManager.getInstance().getProcessors();
        c_2 type = c_2.JAVA;
        for (CrashProcessor p : processors) {
            try {
                // A failing processor is logged as a warning and the remaining processors still
                // run.
                p.process(type, StackTraceFormatter.format(ex), thread);
            } catch (Throwable e) {
                AppLog.logWarning(e);
            }
        }
    }

    public void setListener(CrashListener listener) {
        this.listener = listener;
    }

    public static CrashHandler instance;
}
