package base;

import android.content.Context;

/**
 * A presenter (MVP) bound to the context it works in and to the view it reports to.
 */
public abstract class BasePresenter<T> {

    public final Context context;
    public T view;

    public BasePresenter(Context context, T view) {
        this.context = context;
        this.view = view;
    }
}
