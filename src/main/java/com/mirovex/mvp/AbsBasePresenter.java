/*
 * Base presenter that keeps a Context and a view and observes a lifecycle owner. Once it is added
 * as an observer, the empty ON_CREATE and ON_DESTROY hooks below run at those events, and
 * subclasses override them.
 */
package com.mirovex.mvp;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.base.BaseView;

public abstract class AbsBasePresenter<T extends BaseView> implements LifecycleObserver {

    /**
     * Both fields are public and can be null; AbsManagePresenter.isReady checks them.
     */
    public Context mContext;
    public T view;

    public AbsBasePresenter(Context context, T view) {
        this.mContext = context;
        this.view = view;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner event) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner event) {
    }

}
