/*
 * Holds category menu data built from a CategoryDataWrapper and hands it to the page view on
 * request. bindData copies the top and bottom lists into a new CategoryPair, and
 * requestCategoryData shows that pair only once bindData has stored one and a view exists, so
 * bindData must come first. The presenter registers itself as a lifecycle observer when the
 * context is a LifecycleOwner.
 */
package com.kg.v1.index.category;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;

import video.yixia.tv.lab.utils.WeakHandler;

import app.category.list.CategoryPair;
import app.category.list.CategoryPageView;

import com.mirovex.mvp.AbsBasePresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CategoryMenuPresenter extends AbsBasePresenter<CategoryPageView> {
    public final WeakHandler loader;
    public CategoryPair menuData;

    public CategoryMenuPresenter(@NotNull Context context, @NotNull CategoryPageView baseView) {
        super(context, baseView);
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        loader = new WeakHandler();
    }

    public final void bindData(@Nullable CategoryDataWrapper menuData) {
        // A null wrapper leaves any previously bound pair in place.
        if (menuData != null) {
            CategoryPair pair = new CategoryPair();
            pair.setTopCategories(menuData.getTopCategories());
            pair.setBottomCategories(menuData.getBottomCategories());
            this.menuData = pair;
        }
    }

    public final void destroy() {
        if (null != loader) {
            loader.removeCallbacksAndMessages(null);
        }
    }

    public final void requestCategoryData() {
        // Before bindData has run this does nothing, since there is no fetch here.
        if (null != this.menuData) {
            if (null != this.view) {
                this.view.showCategoryData(this.menuData);
            }

        }
    }


}
