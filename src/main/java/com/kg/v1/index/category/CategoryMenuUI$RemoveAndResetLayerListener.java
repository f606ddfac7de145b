/*
 * When an animation ends, detaches the menu view from the parent captured at construction and
 * resets the view's layer type to none. Paired with a slide-out that first switches the view to a
 * hardware layer.
 */
package com.kg.v1.index.category;

import android.animation.Animator;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class CategoryMenuUI$RemoveAndResetLayerListener implements Animator.AnimatorListener {
    public final ViewParent parent;
    public final CategoryMenuUI ui;

    public CategoryMenuUI$RemoveAndResetLayerListener(ViewParent viewParent, CategoryMenuUI categoryMenuUI) {
        this.parent = viewParent;
        this.ui = categoryMenuUI;
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animation) {
        // Removal happens only for a ViewGroup parent; any other ViewParent leaves the view
        // attached.
        if (this.parent instanceof ViewGroup) {
            ((ViewGroup) this.parent).removeView(this.ui);
        }
        // Runs whether or not removal happened, so the hardware layer is always released once the
        // animation finishes.
        this.ui.setLayerType(View.LAYER_TYPE_NONE, null);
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
