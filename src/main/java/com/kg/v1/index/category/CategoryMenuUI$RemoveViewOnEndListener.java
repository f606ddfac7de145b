/*
 * When an animation ends, removes the menu view from the parent captured at construction. Any
 * exception thrown by the removal is swallowed, and the view's layer type is left unchanged.
 */
package com.kg.v1.index.category;

import android.animation.Animator;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class CategoryMenuUI$RemoveViewOnEndListener implements Animator.AnimatorListener {
    public final ViewParent parent;
    public final CategoryMenuUI ui;
    public final boolean needAnim;

    /**
     * The parent is captured up front, so removal targets the container the view had when hiding
     * began, even if getParent() differs by the time the animation ends.
     */
    public CategoryMenuUI$RemoveViewOnEndListener(ViewParent viewParent, CategoryMenuUI categoryMenuUI, boolean z) {
        this.parent = viewParent;
        this.ui = categoryMenuUI;
        this.needAnim = z;
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animation) {
        // Catching Throwable keeps a failing removeView from escaping the animation callback.
        try {
            // Only a ViewGroup parent can remove the view; other parent types leave it in place.
            if (this.parent instanceof ViewGroup) {
                ((ViewGroup) this.parent).removeView(this.ui);
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public void onAnimationStart(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationCancel(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@Nullable Animator animation) {
    }
}
