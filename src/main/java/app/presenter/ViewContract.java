/*
 * View-side contract: an IdProvider that also accepts a view through attachView.
 */
package app.presenter;

public interface ViewContract<T> extends IdProvider {
    void attachView(T view);
}
