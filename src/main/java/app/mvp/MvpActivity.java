/*
 * A fragment base that obtains its presenter through IdProvider from its first type argument in
 * onCreate and detaches it in onDestroy; the fragment is attached as view only when it is also a
 * ListView2.
 */
package app.mvp;

import android.os.Bundle;

import annotation.Nullable;

import ui.BaseFragment;

import util.IdProvider;

/**
 * MVP Activity inheriting from {@link BaseFragment}
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseFragment {
    public P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = (P) IdProvider.resolveTypeArgument(this, 0);

        if (this instanceof ListView2) {
            presenter.attachView(this);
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
