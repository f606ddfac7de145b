package app.dot.listener;

import ko.a_2;

/**
 * Adapts a function object to Runnable for code that needs a Runnable. run only invokes it.
 */
public final class InvokeRunnable implements Runnable {

    public final a_2 function;

    public InvokeRunnable(a_2 function) {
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
