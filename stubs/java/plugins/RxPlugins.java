// Stand-in for RxJava 2's io.reactivex.plugins.RxJavaPlugins (error-handler part only), which the
// tree's renamed RxJava 2 copy imports as plugins.RxPlugins. The handler set here is also the served
// RxJavaPlugins' handler, so errors that streams of the served RxJava 2 cannot deliver reach it too.
package plugins;

import functions.ErrorConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The app-wide handler for errors that have nowhere else to go (after a stream has ended). Without
 * a handler the error is printed and handed to the current thread's uncaught-exception handler.
 */
public final class RxPlugins {

    private static volatile ErrorConsumer<? super Throwable> errorHandler;

    private RxPlugins() {
    }

    public static void setErrorHandler(final ErrorConsumer<? super Throwable> handler) {
        errorHandler = handler;
        RxJavaPlugins.setErrorHandler(handler == null ? null : new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Exception {
                handler.accept(error);
            }
        });
    }

    public static void onError(Throwable error) {
        if (error == null) {
            error = new NullPointerException("onError called with null");
        }
        ErrorConsumer<? super Throwable> handler = errorHandler;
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
