package app.dot.listener;

import kotlin.jvm.functions.Function0;

/**
 * Adapts a function object to Runnable for code that needs a Runnable. run only invokes it.
 */
public final class InvokeRunnable implements Runnable {

    public final Function0<?> function;

    public InvokeRunnable(Function0<?> function) {
        this.function = function;
    }

    /**
     * When an object implementing interface <code>Runnable</code> is used
     * to create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     *
     */
    @Override
    public final void run() {
        function.invoke();
    }
}
