/*
 * Fragment base that, in onCreate, builds a presenter through ApiResult.createGenericInstance with
 * index 0 and hands itself to it as the view, and detaches that view again in onDestroy.
 */
package app.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ui2.BaseFragment;

import util.ApiResult;

/**
 * Creates the presenter from the first type argument and binds this view to it.
 */
public abstract class BasePresenterActivity<P extends BasePresenter> extends BaseFragment {

    public P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) ApiResult.createGenericInstance(this, 0);
        if (presenter == null) {
            return;
        }
        // Only IdProvider implementations, such as any ViewContract, are bound; for others the
        // presenter's view stays null.
        if (this instanceof IdProvider) {
            presenter.setView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
