/*
 * Presenter base holding a view of type V, set by setView and cleared by detachView.
 */
package app.presenter;

public abstract class BasePresenter<V> {

    public V view;

    public void setView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
