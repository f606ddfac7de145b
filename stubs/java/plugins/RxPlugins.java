// Stand-in for RxJava 2's io.reactivex.plugins.RxJavaPlugins.onError, which the tree's renamed RxJava 2
// copy (processors) imports as plugins.RxPlugins. It reports to the handler set on the served
// RxJavaPlugins, but hands the error on as it is: the served onError wraps it in an
// UndeliverableException and, after a handler that throws, reports the error once more.
package plugins;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The app-wide handler for errors that have nowhere else to go (after a stream has ended). Without
 * a handler the error is printed and handed to the current thread's uncaught-exception handler.
 */
public final class RxPlugins {

    private RxPlugins() {
    }

    public static void onError(Throwable error) {
        if (error == null) {
            error = new NullPointerException("onError called with null");
        }
        Consumer<? super Throwable> handler = RxJavaPlugins.getErrorHandler();
        if (handler != null) {
            try {
                handler.accept(error);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
                uncaught(e);
                return;
            }
        }
        error.printStackTrace();
        uncaught(error);
    }

    private static void uncaught(Throwable error) {
        Thread current = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = current.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(current, error);
        }
    }
}
