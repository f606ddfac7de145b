/*
 * Base for a unit of work. Params and callback are stored on the instance, and execute calls the
 * subclass's run with the stored params, so setParams must come first. The callback is only held
 * here; subclasses report through it.
 */
package usecase;

public abstract class UseCase<Q extends UseCase.Params, P extends UseCase.Request2> {

    public Q params;
    public Callback2<P> callback;

    public Q getParams() {
        return params;
    }

    public void setParams(Q params) {
        this.params = params;
    }

    public abstract void run(Q params);

    public void execute() {
        run(params);
    }


    public void setCallback(Callback2<P> callback) {
        this.callback = callback;
    }

    public Callback2<P> getCallback() {
        return callback;
    }

    public static interface Callback2<P> {
        void onSuccess(P response);

        void onError();
    }

    public static interface Callback<P> extends Callback2<P> {
    }

    public static interface Params {
    }

    public static interface Request2 {
    }
}
