package video.yixia.tv.lab.android;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Works around a system issue of older Android releases: the FinalizerWatchdogDaemon kills the
 * app with a TimeoutException when an object's finalize() runs long (common in long-lived
 * background processes such as push). The hook stops that watchdog; where the runtime has no such
 * daemon nothing changes.
 */
public final class SystemIssueHook {

    private static boolean sHooked;

    private SystemIssueHook() {
    }

    public static synchronized void hook() {
        if (sHooked) {
            return;
        }
        sHooked = true;
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instance = clazz.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            Object daemon = instance.get(null);
            Method stop = clazz.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(daemon);
        } catch (Throwable ignored) {
            // not this runtime: nothing to work around
        }
    }
}
